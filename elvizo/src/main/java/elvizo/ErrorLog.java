/*
 * Appends plain messages or exception stack frames to a single log file, opening it in append mode
 * and closing it on every call so each entry is written out at once.
 */
package elvizo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ErrorLog {
    private static String time_stamp_format = "yyyy-MM-dd_HH:mm:ss";
    /**
     * Resolved once at class initialization from Main.DATA_DIR as it is at that moment, so the log
     * lands beside the jar only if main has already replaced the directory.
     */
    private static File error_log_file = new File(Main.DATA_DIR, "err_log_"+getCurrentTimeStamp()+".txt");

    public static void append(String str) {
        try {
            if (!error_log_file.exists())
                error_log_file.createNewFile();
            BufferedWriter bw = new BufferedWriter(new FileWriter(error_log_file, true));
            bw.write(str + "\n\n");
            bw.close();
        } catch (IOException e) { 
            ErrorLog.append(e);
        }
    }

    public static void append(Exception e) {
        try {
            if (!error_log_file.exists())
                error_log_file.createNewFile();
            BufferedWriter bw = new BufferedWriter(new FileWriter(error_log_file, true));
            // Only the stack frames are written; the exception's type and message are not.
            StackTraceElement[] ste = e.getStackTrace();
            for(int i=0;i<ste.length;i++){
                bw.write(ste[i].toString()+"\n");
            }
            bw.write("\n");
            bw.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    private static String getCurrentTimeStamp() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(time_stamp_format);
        return sdf.format(cal.getTime());
    }
}
