package com.talvimex.qps.sensors;

/** 
 * Class containing some adapter methods to adapt information incoming from the various
 * hardwares to QPS algorithms.
 * 
 *
 */
public class Converter {

	public static String toShortCID(String cidString){
		int cid = 0;
		// Unparsable input returns "-1".
		String result = new String("-1");
		try {
			cid= Integer.parseInt(cidString);
			result = Integer.toString( toShortCID(cid) );
		}
		catch (NumberFormatException e){
			//if cidString is not a number.
		}
		return result;
	}
	public static int hex2decimal(String s) {
		String digits = "0123456789ABCDEF";
		s = s.toUpperCase();
		int val = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Characters outside 0-9/A-F give -1 and corrupt the value rather than failing.
			int d = digits.indexOf(c);
			val = 16*val + d;
		}
		return val;
	}

	public static long macAdressTolong(String mac) {
		// colon-separated hex bytes, e.g. 00:11:22:33:44:55
		long ris = 0;

		String[] split = mac.split(":");
		for(String disc : split) {
			// Each colon-separated byte is shifted in, so 00:11:22:33:44:55 becomes
			// 0x001122334455.
			ris = ris << 8;
			ris += Integer.parseInt(disc , 16);
		}

		return ris;
	}

	public static String getPaddedHex(int i, int padded) {
		String ris = Integer.toHexString(i);
		if(ris != null) {
			while ( ris.length() < padded) {
				ris = "0" + ris;
			}
		}
		return ris;
	}
	// ASU = (dBm + 113) / 2;
	// the method return a dBm signal
	public static float asuToDbm(int asu) {
		return (-113 + 2 * asu);
	}
	
	public static float asuToPositiveDbm(int asu) {
		// Drops the -113 offset: positive dBm equals dBm + 113, i.e. 2*asu, e.g. asu 10 -> 20.
		return (2 * asu);
	}

	// the method return an ASU signal
	public static double dBmToAsu(int dbm){
		return (dbm+113) /2.0;
	}
	
	public static float dbmToPositiveDbm(int dbm){
		return (dbm+113);
	}


	/**
	 * Returns a 16-bit "short Cid" of an int Cid.
	 * In some cellular networks the Cid is a 16-bit value, whereas in others it is a 28 bit value
	 * (the lower 16 bit represent the "Block" Cid while the higher 12 represent the "Sector" Cid).
	 * @see android.telephony.gsm.GsmCellLocation#getCid()
	 * @see android.telephony.gsm.GsmCellLocation#getPsc()
	 */
	
	public static int toShortCID(int cid) {
		// Keeps the lower 16 bits, e.g. 0x1234ABCD -> 0xABCD.
		return cid & 0xffff;
	}
}
