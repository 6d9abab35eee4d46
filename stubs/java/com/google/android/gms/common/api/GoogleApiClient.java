// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Play services base): a client that is built and never connects, as nothing asks it to.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
	}

	public interface OnConnectionFailedListener {
	}

	public static final class Builder {
		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		/**
		 * Accepts no API added; Play services throws.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
