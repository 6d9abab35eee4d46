/*
 * Callback pair for a service client: a bind notification plus the Context it supplies.
 */
package com.galtanor.slutilities.service;

import android.content.Context;

public interface SLConsumer
{
	void didBindToService();
	public Context getContext();
}
