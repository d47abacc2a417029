/*
 * Static helpers used across the app: MD5 hashing of files and strings, reading and writing small
 * text files, looking up the installed version code, and checking or reporting network
 * connectivity. The class also holds mutable static fields that serve as global state for other
 * code. md5File uses the single MessageDigest created in the static block, while md5 creates its
 * own digest on each call.
 */
package com.allatix.market.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

public final class AppUtil {
	public static String appVersionCode = null;
	public static String cachedPath = null,deviceId = null;
	
	public static boolean checkedFlag = false;
	public static boolean loadingFlag = false;
	
	private static boolean initFlag = false;
	
	public static boolean updateFlag = false;
	public static boolean cancelFlag = false;
	
	private static MessageDigest digest = null;
	private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	static {
		 try {
			 digest = MessageDigest.getInstance("MD5");
		 } catch (NoSuchAlgorithmException e) {
			 e.printStackTrace();
		 }
	}
	
	public static String md5File(File file) 
	throws IOException {
		FileInputStream in = new FileInputStream(file);
		
		FileChannel ch = in.getChannel();
		// Get the size of the file
		long len = file.length();
		// Maps the whole file read-only so the digest can consume it in one update.
		MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, len);

		digest.update(byteBuffer);
		in.close();
		// digest() returns the 16-byte hash and also resets the shared digest for the next file.
		byte[] bytes = digest.digest();
		
		return toHexString(bytes, bytes.length);
	}
	
	public static String md5(String message) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
        	e.printStackTrace();
            return "";
        }

        // Each char is cut to its low byte, so characters above 255 lose their high bits; e.g. 'A'
        // (65) becomes byte 65.
        char[] c = message.toCharArray();
        byte[] b = new byte[c.length];
        for (int i = 0; i < c.length; i++) {
            b[i] = (byte) c[i];
        }

        byte[] digest = md.digest(b);

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            int rr = digest[i] & 0xFF;
            // Values below 16 get a leading zero so each byte yields two hex digits; e.g. 0x0a
            // becomes "0a" rather than "a".
            if (rr < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(rr));
        }

        return hex.toString();
    }
	
	/**
	 * Converts the first count bytes into lowercase hex, two characters per byte; e.g. byte 0x3f
	 * gives "3f".
	 */
	private static String toHexString(byte[] b, int count) {
		int len = count;
		int i = 0;
		StringBuffer sb = new StringBuffer(count * 2);
		while (i < len) {
			char c0 = hexDigits[(b[i] & 0xf0) >> 4]; // 取字节中高 4 位的数字转换 
			char c1 = hexDigits[b[i] & 0xf]; // 取字节中低 4 位的数字转换 
			sb.append(c0);
			sb.append(c1);
			i++;
		}
		return sb.toString();
	}
	
	public static void loadVersionCode(Context context) {
		// Looks the version up only once; if the package is not found, the field stays null and
		// the next call tries again.
		if (appVersionCode == null) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo localPackageInfo = pm.getPackageInfo("com.allatix.market",
						PackageManager.GET_CONFIGURATIONS);
				appVersionCode = String.valueOf(localPackageInfo.versionCode);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void writeFile(String filePath, String content) throws IOException{
		File file = new File(filePath);
		// createNewFile throws IOException when the parent directory does not exist, and that
		// exception reaches the caller.
		if(!file.exists())
			file.createNewFile();
		
		// Errors from opening or writing the stream are printed and swallowed, so only the
		// createNewFile failure propagates.
		try (FileOutputStream fout = new FileOutputStream(filePath)) {
			// getBytes encodes with the platform default charset.
			byte[] bytes = content.getBytes();

			fout.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public static String readFile(String filePath) {
	    String re = "";
		try (FileInputStream in = new FileInputStream(filePath)) {
			// The buffer is sized by available() and filled by a single read; on any error the
			// empty string is returned.
			int len = in.available();
			byte[] temp = new byte[len];
			in.read(temp);
			re = EncodingUtils.getString(temp, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return re;
    }
    
	public static void showNetworkError(Context context) {
		// Shows a short toast saying the connection failed.
		Toast.makeText(context, "亲，您的网络不够给力，连接失败", Toast.LENGTH_SHORT).show();
	}
	
	public static boolean isNetworkConnected(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    // Counts as connected only when an active network exists and reports itself connected;
	    // with no active network it returns false.
	    if (ni != null && ni.isConnected()) {
	        return true;
	    }
	    return false;
	}
}
