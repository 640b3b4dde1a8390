package elvizo;

import java.io.File;

import javax.swing.JFrame;

public class Main {
    protected static File DATA_DIR = null;

    public static void main(String[] args) { 
        // Find full path of data dir if running from jar
        ClassLoader loader = Main.class.getClassLoader();
        // Worked example: file:/home/u/app.jar!/elvizo/ loses "file:", is cut at ".jar" to
        // /home/u/app, then trimmed back to /home/u/.
        String resource_path = loader.getResource("elvizo/").getFile();
        if(resource_path.startsWith("file:"))
            resource_path = resource_path.substring(5);
        if(resource_path.contains(".jar"))
            resource_path = resource_path.substring(0, resource_path.indexOf(".jar"));
        else
            resource_path = "";
        while(!resource_path.isEmpty() && !(resource_path.charAt(resource_path.length()-1) == File.separatorChar))
            resource_path = resource_path.substring(0, resource_path.length()-1);
        // Set before anything logs, because ErrorLog builds its file path from DATA_DIR when first
        // loaded.
        DATA_DIR = new File(resource_path+"data");
        if (!DATA_DIR.exists())
            DATA_DIR.mkdir();
        if (!ElviZoFrame.PROPERTIES_FILE.exists())
            CGPropertiesWriter.writePropertiesFile("");
        JFrame frame = new ElviZoFrame();
        frame.setVisible(true);
    }
}
