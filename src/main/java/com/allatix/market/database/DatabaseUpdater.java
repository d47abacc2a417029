/*
 * Fetches a fresh database into a temporary file beside the live one and moves it into place only
 * when its MD5 matches the hash published at the checksum URL. When it matches, that hash is also
 * written to an MD5 file. isDatabaseVerified compares the stored hash with the published one to
 * tell whether the local copy is current. Both methods catch network and I/O errors and only print
 * them.
 */
package com.allatix.market.database;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public final class DatabaseUpdater {
    public static void downloadDatabase() {
        String tempDBPath = new StringBuilder(String.valueOf(AppConstants.getDatabasePath())).append("/allatix.db")
                .append(".tmp").toString();
        try {
            URL url = new URL(AppConstants.databaseUrl);
            // Both streams close when this block ends, so the file is complete and closed before
            // its hash is taken below.
            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(url.openStream());
                    FileOutputStream fileOutputStream = new FileOutputStream(tempDBPath)) {
                byte[] buf = new byte[4096];
                while (true) {
                    int len = bufferedInputStream.read(buf, 0, 4096);
                    // read returns -1 at end of stream; a zero-length read is also treated as the
                    // end here.
                    if (len <= 0) {
                        break;
                    }
                    fileOutputStream.write(buf, 0, len);
                }
                fileOutputStream.flush();
            }
            File file = new File(tempDBPath);
            String newMd5 = AppUtil.md5File(file);
            // The checksum reply holds the hash before the first space
            String md5 = HttpUtil.httpGet(AppConstants.md5Url, null);
            // On a mismatch the temporary file is left as it is, and neither the MD5 file nor the
            // database changes.
            if (newMd5.equals(md5.substring(0, md5.indexOf(" ")))) {
                // The stored hash is what isDatabaseVerified later compares with the server's.
                AppUtil.writeFile(
                        new StringBuilder(String.valueOf(AppConstants.getDatabasePath())).append("/MD5").toString(),
                        newMd5);
                file.renameTo(new File(new StringBuilder(String.valueOf(AppConstants.getDatabasePath())).append(
                        "/allatix.db").toString()));
            }
        } catch (NetErrorException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    public static boolean isDatabaseVerified() {
        boolean verified = true;
        String oldMd5 = null;
        String newMd5 = null;
        oldMd5 = AppUtil.readFile(new StringBuilder(String.valueOf(AppConstants.getDatabasePath())).append("/MD5")
                .toString());
        // No stored hash means no matched download has happened yet, so the copy counts as
        // unverified without any network call.
        if (oldMd5 == null || "".equals(oldMd5)) {
            verified = false;
        } else {
            try {
                newMd5 = HttpUtil.httpGet(AppConstants.md5Url, null);
                newMd5 = newMd5.substring(0, newMd5.indexOf(" "));
            } catch (NetErrorException e2) {
                e2.printStackTrace();
            }
            // If the request failed, newMd5 is still null and the comparison yields false.
            verified = oldMd5.equals(newMd5);
        }
        return verified;
    }
}
