/*
 * Converts strings to and from Base64, either alone or wrapped around a SeedAlg cipher keyed by a
 * 12-character string. encrypt ciphers the platform-default bytes, Base64-encodes them and strips
 * line breaks. decrypt reverses this and cuts the text at the first NUL. The ToString helpers call
 * these with one fixed key and log around each call.
 */
package ceres.security;

import android.util.Base64;

import ceres.utils.printlog;

import java.io.UnsupportedEncodingException;

public class Base64Utils {
	private static final String THIS_FILE = "Base64Utils";
	
	/**
	 * Flag 0 is Base64.DEFAULT, which wraps the output with line breaks, so results may contain
	 * newlines.
	 */
	public static String encode(String str) throws UnsupportedEncodingException {
		return Base64.encodeToString(str.getBytes("UTF-8"),  0);
	}
	
	public static String decode(String str) throws UnsupportedEncodingException {
    	return new String(Base64.decode(str, 0), "UTF-8");
    }
	
	   /**
    * base64 + a encrpytion
    * 	
    * @param str - string
    * @return enc_str - string
    */	
	public static String encrypt(String str, String key)
	{
		SeedAlg seedAlg;
		byte[] enc;
		String enc_str = "";
		
		// This check runs before the try, so a null key throws NullPointerException. A key of the
		// wrong length yields an empty string, while any later failure yields null.
		if(key.length()!=12){
			printlog.d(THIS_FILE, "key.length() : " + key.length());
			return "";	
		}
		
		try {
			seedAlg = new SeedAlg(key.getBytes());
			enc = seedAlg.encrypt(str.getBytes());
			enc_str = Base64.encodeToString(enc, 0);
						
			String ret_str = "";
			// DEFAULT encoding wraps at 76 characters and ends with a newline. For example, 64
			// cipher bytes give 88 characters split 76 + 12, and this loop joins them into one
			// 88-character line.
			for( int i = 0 ; i < enc_str.length() ; i ++)
			{
				if((enc_str.charAt(i)=='\n') || (enc_str.charAt(i)=='\r'))
					continue;
				
				ret_str = ret_str + enc_str.charAt(i);
			}			
			return ret_str;
		} catch (Exception e) {
			return null;
		}
	}
	
   /**
    * base64 + a decrpytion
    * 	
    * @param enc_str - string
    * @return str - string
    */	
	public static String decrypt(String enc_str, String key)
	{
		SeedAlg seedAlg;
		byte[] dec;
		String str;
		
		if(key.length()!=12)
			return "";
			
		try {
			seedAlg = new SeedAlg(key.getBytes());			
			dec = seedAlg.decrypt(Base64.decode(enc_str, 0));
			str = new String(dec);
			
			String ret_str = "";
			for( int i = 0 ; i < str.length() ; i ++)
			{
				// Stops at the first NUL, so any trailing zero bytes are dropped, and so is any
				// text after an embedded NUL.
				if( str.charAt(i) == '\0')
					break;
				
				if((str.charAt(i)=='\n') || (str.charAt(i)=='\r'))
					continue;
				
				ret_str = ret_str + str.charAt(i);
			}
			
			return ret_str;
		} catch (Exception e) {
			return null;
		}
	}
	

	public static String decryptToString(String strValue)
	{
		String ret_str;
		printlog.d(THIS_FILE, "base64+a decryption str 111 : " + strValue);		
		ret_str = decrypt(strValue, "SEED_KEY_000");
		
		// log only the length of the decrypted plaintext
		printlog.d(THIS_FILE, "base64+a decryption str 222 : " + (ret_str == null ? "null" : ret_str.length() + " chars"));		
		return ret_str;
	}
	
	public static String encryptToString(String strValue)
	{		
		String ret_str;
		// log only the length of the plaintext
		printlog.d(THIS_FILE, "base64+a encryption str 111 : " + (strValue == null ? "null" : strValue.length() + " chars"));		
		ret_str = encrypt(strValue, "SEED_KEY_000");		
		
		printlog.d(THIS_FILE, "base64+a encryption str 222 : " + ret_str);		
		return ret_str;
	}
}
