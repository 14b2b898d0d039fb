/*
 * Gives each installation one random UUID string. The first call writes a fresh one to a file in
 * the app's files directory, and later calls, even after a restart, read that file back. The id is
 * cached in a static field, so the file is read at most once per process.
 */
package hu.lanneria.iskolaerettsegi.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * One random id for each installation, written to a file on first use and read back after.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    /**
     * Any I/O failure becomes an unchecked RuntimeException and leaves sID null, so the next call
     * tries again.
     */
    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                    out.close();
                }
                FileInputStream in = new FileInputStream(installation);
                byte[] bytes = new byte[(int) installation.length()];
                int read = in.read(bytes);
                in.close();
                // An empty file makes read return -1; Math.max clamps it to 0, so no exception is
                // thrown.
                sID = new String(bytes, 0, Math.max(read, 0), "UTF-8");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
