/*
 * Computes the MD5 digest of a byte array, returned either as raw bytes or as lowercase hex text.
 */
package com.selvebex.pregnantarticles.ad;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	public byte[] md5(byte[] in){
		byte[] toReturn = null;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Returns null when the platform has no MD5 provider.
			return toReturn;
		}
		md.update(in);
		toReturn = md.digest();
		return toReturn;
	}
	
	public String md5String(byte[] in){
		byte[] out = md5(in);
		StringBuffer sb = new StringBuffer();
        for (int i = 0; i < out.length; i++) {
            byte ch = out[i];
            // Each byte is split into its high and low nibble, so every byte gives exactly two hex
            // digits. For example, byte -1 (0xff) gives h=15 and l=15, written as ff, and 0x0a
            // keeps its leading zero as 0a.
            int h = (ch & 0xf0) >> 4;
            int l = ch & 0x0f;
            sb.append(Integer.toHexString(h));
            sb.append(Integer.toHexString(l));
        }
		return sb.toString();
	}
	
	public static void main(String[] args){
		byte[] data = "abc".getBytes();
		byte[] out = new Md5().md5(data);
		for(int i = 0; i < out.length; i++){
			System.out.println(i);
			System.out.println(out[i]);
		}
		
		System.out.println(new Md5().md5String("abc".getBytes()));
	}
	
}
