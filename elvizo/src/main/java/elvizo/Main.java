package elvizo;

import java.io.File;
import java.net.URI;

import javax.swing.JFrame;

/**
 * This class is used to start the program.
 * 
 * @see ElviZoFrame
 * @see CGPropertiesWriter
 */
public class Main {
    /**
     * The default data directory for the application. main replaces it with the data folder
     * beside the jar.
     */
    protected static File DATA_DIR = new File("data" + File.separatorChar);

    /**
     * The main method is used to run the application.<br>
     * It creates a new ElviZoFrame object and calls its setVisible() function, which 
     * creates the GUI window.  This function must be called to start the program.
     * 
     * @param args Command line arguments (ignored).
     * 
     * @see ElviZoFrame
     */
    public static void main(String[] args) { 
        // Find full path of data dir if running from jar
        ClassLoader loader = Main.class.getClassLoader();
        // Worked example: file:/home/u/app.jar!/elvizo/ loses "file:", is cut at ".jar" to
        // /home/u/app, then trimmed back to /home/u/. The URI decodes it, so %20 becomes a space.
        String resource_path = URI.create(loader.getResource("elvizo/").toString()).getSchemeSpecificPart();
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
        //Make sure the data directory has been created
        if (!DATA_DIR.exists())
            DATA_DIR.mkdir();
        //Make sure the properties file has been written
        if (!ElviZoFrame.PROPERTIES_FILE.exists())
            CGPropertiesWriter.writePropertiesFile("");
        // By now the data directory exists, and the properties file exists unless writing it
        // failed. An existing file is never rewritten here, so its saved path survives restarts.
        // Creates the frame; making it visible builds the GUI.
        JFrame frame = new ElviZoFrame();
        frame.setVisible(true);
    }
}
