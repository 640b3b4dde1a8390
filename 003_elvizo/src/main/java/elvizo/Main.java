package elvizo;

import java.io.File;

import javax.swing.JFrame;

/**
 * This class is used to start the program.
 * 
 * @see ElviZoFrame
 * @see CGPropertiesWriter
 */
public class Main 
{
	/**
	 * The default data directory for the application.
	 */
	public static final File DATA_DIR = new File("data" + File.separatorChar);
	
	/**
	 * The main method is used to run the application.<br>
	 * It creates a new ElviZoFrame object and calls its setVisible() function, which 
	 * creates the GUI window.  This function must be called to start the program.
	 * 
	 * @param args Command line arguments (ignored).
	 * 
	 * @see ElviZoFrame
	 */
	public static void main(String[] args)
	{
		//Make sure the data directory has been created
		if(!DATA_DIR.exists()) DATA_DIR.mkdir();
		
		//Make sure the properties file has been written
		if(!ElviZoFrame.PROPERTIES_FILE.exists())
			CGPropertiesWriter.writePropertiesFile("");
		
		// By now the data directory exists, and the properties file exists unless writing it
		// failed. An existing file is never rewritten here, so its saved path survives restarts.
		JFrame frame = new ElviZoFrame(); 	//creates the new frame object
        frame.setVisible(true);					//sets the frame object visible, which results in the GUI being built
	}//end main method
}//end Main class
