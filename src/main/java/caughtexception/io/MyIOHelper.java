package caughtexception.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyIOHelper {

    public String readTextFile(String filePath) {
        BufferedReader buferis = null;
        try {
            buferis = new BufferedReader(new FileReader(filePath));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so lines are joined with no separator between them.
            while ((line = buferis.readLine()) != null)
                sb.append(line);
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // the reader stays null when the file could not be opened
            if (buferis != null) {
                try {
                    buferis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /** The files found by the latest call; each folder below it is listed by a helper of its own. */
    private List<String> filelist = new ArrayList<>();

    public List<String> getFiles(String filePath) {
        if (new File(filePath).exists()) {
            File file = new File(filePath);
            filelist = new ArrayList<>();
            File[] array = file.listFiles();

            // null for a regular file or a folder that cannot be read: nothing is listed from it
            if (array != null) {
                for (File fl : array) {
                    if (fl.isDirectory()) {
                        filelist.addAll(new MyIOHelper().getFiles(fl.getAbsolutePath()));
                    } else {
                        filelist.add(fl.getAbsolutePath());
                    }
                }
            }
            return filelist;
        }
        // Null, not an empty list, when the path does not exist.
        return null;
    }

}
