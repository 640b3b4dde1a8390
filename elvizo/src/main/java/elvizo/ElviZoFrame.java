/*
 * A Swing window that collects settings for a manga conversion run, turns them into command-line
 * flag/value pairs and hands them to a conversion thread. It also lets the user view, edit, create
 * and choose the .properties file a run needs, and save, load or delete stored jobs. Form fields
 * are read into a CGJob by getCurrentStateAsJob and written back by populateStateWithJob, so Run,
 * Save Job and Load Job all work from the same snapshot. The chosen .properties path lives in
 * jTextField_properties and is also recorded in PROPERTIES_FILE through CGPropertiesWriter, which
 * start-up code reads back. Saved jobs are kept in memory by CGJobLoader, written by CGJobWriter
 * and shown through cgjtm, with a table row number used directly as the list index.
 */
package elvizo;

import common.utils.JarUtils;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import manga.CMPropertiesWriter;

public class ElviZoFrame extends javax.swing.JFrame {

    /**
     * Creates new form ElviZoFrame
     */
    public ElviZoFrame() {
        // The system look and feel is set before initComponents so every component is created with
        // it; if it cannot be set, the error is logged and Swing's default look stays.
        try {
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            ErrorLog.append(e);
        }
        initComponents();
        // Passing null centres the window on the screen, which needs the size fixed by pack() at
        // the end of initComponents, so this must follow that call.
        this.setLocationRelativeTo(null);
        
        // Runs last because it may select a tab of jTabbedPane_main, which exists only after
        // initComponents.
        checkCantiPropertiesFile();
    }
    
    /**
     * The conversion thread of the latest run, null until Run first starts one. Run and Create
     * test its state: a second run is refused while it is RUNNABLE, and Create leaves the console
     * alone during that time.
     */
    private ConvertMangaThread cmt = null;
    /**
     * Table model behind jTable_jobs in the jobs dialog; Load Job and Delete refill it through
     * generateData.
     */
    private CGJobTableModel cgjtm = new CGJobTableModel();
    
    /**
     * Both constants are joined into the About dialog text set in initComponents.
     */
    protected final static String PROGRAM_VERSION = "1.00a";
    protected final static String RELEASED_DATE = "November 17, 2010";
    
    /**
     * File under Main.DATA_DIR that records the path of the chosen .properties file.
     * initComponents and checkCantiPropertiesFile read it through CGPropertiesLoader, and the
     * Load, Save and Create handlers update it through CGPropertiesWriter.
     */
    protected final static File PROPERTIES_FILE = new File(Main.DATA_DIR.getAbsolutePath() + 
                                                     File.separatorChar + "ElviZo.properties");
    /**
     * Jobs file path in the same data directory.
     */
    protected final static File JOBS_FILE = new File(Main.DATA_DIR.getAbsolutePath() + 
                                               File.separatorChar + "ElviZo_jobs.txt");

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jFileChooser_parent_folder = new javax.swing.JFileChooser();
        jFileChooser_output_folder = new javax.swing.JFileChooser();
        jFileChooser_properties_load = new javax.swing.JFileChooser();
        jDialog_properties_new = new javax.swing.JDialog();
        jLabel_select_your_device = new javax.swing.JLabel();
        jComboBox_properties_device = new javax.swing.JComboBox<>();
        jButton_properties_folder = new javax.swing.JButton();
        jButton_properties_create = new javax.swing.JButton();
        jButton_properties_cancel = new javax.swing.JButton();
        jTextField_properties_folder = new javax.swing.JTextField();
        jFileChooser_properties_new = new javax.swing.JFileChooser();
        jDialog_jobs = new javax.swing.JDialog();
        jScrollPane_jobs = new javax.swing.JScrollPane();
        jTable_jobs = new javax.swing.JTable();
        jButton_jobs_load = new javax.swing.JButton();
        jButton_jobs_delete = new javax.swing.JButton();
        jDialog_about = new javax.swing.JDialog();
        jTextArea_about = new javax.swing.JTextArea();
        jTextField_logo = new javax.swing.JTextField();
        jSeparator_contents = new javax.swing.JSeparator();
        jScrollPane_license = new javax.swing.JScrollPane();
        jTextArea_license = new javax.swing.JTextArea();
        jDialog_contents = new javax.swing.JDialog();
        jScrollPane_contents = new javax.swing.JScrollPane();
        jTextArea_contents = new javax.swing.JTextArea();
        jTabbedPane_main = new javax.swing.JTabbedPane();
        jPanel_run = new javax.swing.JPanel();
        jButton_parent_folder = new javax.swing.JButton();
        jLabel_title = new javax.swing.JLabel();
        jButton_run = new javax.swing.JButton();
        jScrollPane_console = new javax.swing.JScrollPane();
        // Console area built as a SystemConsole with this frame; Run empties it before starting a
        // conversion.
        jTextArea_console = new SystemConsole(this);
        jTextField_parent_folder = new javax.swing.JTextField();
        jTextField_title = new javax.swing.JTextField();
        jButton_output_folder = new javax.swing.JButton();
        jTextField_output_folder = new javax.swing.JTextField();
        jPanel_advanced = new javax.swing.JPanel();
        jCheckBox_manga_prefix = new javax.swing.JCheckBox();
        jCheckBox_bind_prefix = new javax.swing.JCheckBox();
        jCheckBox_use_original_filenames = new javax.swing.JCheckBox();
        jCheckBox_auto_bind = new javax.swing.JCheckBox();
        jCheckBox_num_chars_keep_suffix = new javax.swing.JCheckBox();
        jComboBox_manga_prefix = new javax.swing.JComboBox<>();
        jComboBox_bind_prefix = new javax.swing.JComboBox<>();
        jLabel_check_box_to_enable = new javax.swing.JLabel();
        // Auto-bind spinner starts at 0 and accepts 0 to 200 in steps of 1; its value reaches the
        // job as text through String.valueOf, so 12 becomes "12".
        jSpinner_auto_bind = new javax.swing.JSpinner(new SpinnerNumberModel(0, 0, 200, 1));
        // Same pattern for the suffix count, limited to 0 to 10.
        jSpinner_num_chars_keep_suffix = new javax.swing.JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
        jLabel_set_value = new javax.swing.JLabel();
        jPanel_settings = new javax.swing.JPanel();
        jLabel_properties_file = new javax.swing.JLabel();
        jTextField_properties = new javax.swing.JTextField();
        jButton_properties_load = new javax.swing.JButton();
        jButton_properties_new = new javax.swing.JButton();
        jScrollPane_properties = new javax.swing.JScrollPane();
        jTextPane_properties = new javax.swing.JTextPane()
        {
            // Returning false stops the pane from wrapping lines to the viewport width, so each
            // .properties line stays on one row and the scroll pane scrolls sideways for long
            // values.
            @Override
            public boolean getScrollableTracksViewportWidth()
            {
                return false;
            }
        };
        jSeparator_settings = new javax.swing.JSeparator();
        jButton_properties_save = new javax.swing.JButton();
        jButton_properties_refresh = new javax.swing.JButton();
        jMenuBar_main = new javax.swing.JMenuBar();
        jMenu_file = new javax.swing.JMenu();
        jMenuItem_load_job = new javax.swing.JMenuItem();
        jMenuItem_save_job = new javax.swing.JMenuItem();
        jMenuItem_exit = new javax.swing.JMenuItem();
        jMenu_help = new javax.swing.JMenu();
        jMenuItem_contents = new javax.swing.JMenuItem();
        jMenuItem_about = new javax.swing.JMenuItem();

        // Both files and folders can be picked under ParentFolderFileFilter with the all-files
        // choice removed; the handler turns a path that does not exist into its parent folder.
        jFileChooser_parent_folder.setAcceptAllFileFilterUsed(false);
        jFileChooser_parent_folder.setFileFilter(new ParentFolderFileFilter());
        jFileChooser_parent_folder.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);

        jFileChooser_output_folder.setAcceptAllFileFilterUsed(false);
        jFileChooser_output_folder.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);

        jFileChooser_properties_load.setAcceptAllFileFilterUsed(false);
        jFileChooser_properties_load.setFileFilter(new CantiPropertiesFileFilter());

        jLabel_select_your_device.setText("Select your device:");

        // The device list arrives as one string split on ", ", so "A, B, C" gives three entries; a
        // separator without the space would leave the names joined in one entry.
        jComboBox_properties_device.setModel(new javax.swing.DefaultComboBoxModel<>(CMPropertiesWriter.getSupportedDevices().split(", ")));

        jButton_properties_folder.setText("Destination Folder");
        jButton_properties_folder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_properties_folderActionPerformed(evt);
            }
        });

        jButton_properties_create.setText("Create");
        jButton_properties_create.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_properties_createActionPerformed(evt);
            }
        });

        jButton_properties_cancel.setText("Cancel");
        jButton_properties_cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_properties_cancelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jDialog_properties_newLayout = new javax.swing.GroupLayout(jDialog_properties_new.getContentPane());
        jDialog_properties_new.getContentPane().setLayout(jDialog_properties_newLayout);
        jDialog_properties_newLayout.setHorizontalGroup(
            jDialog_properties_newLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialog_properties_newLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jDialog_properties_newLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jDialog_properties_newLayout.createSequentialGroup()
                        .addComponent(jLabel_select_your_device)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBox_properties_device, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jDialog_properties_newLayout.createSequentialGroup()
                        .addComponent(jButton_properties_folder)
                        .addGap(18, 18, 18)
                        .addComponent(jTextField_properties_folder, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE))
                    .addGroup(jDialog_properties_newLayout.createSequentialGroup()
                        .addComponent(jButton_properties_create)
                        .addGap(18, 18, 18)
                        .addComponent(jButton_properties_cancel)))
                .addContainerGap())
        );
        jDialog_properties_newLayout.setVerticalGroup(
            jDialog_properties_newLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialog_properties_newLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jDialog_properties_newLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel_select_your_device)
                    .addComponent(jComboBox_properties_device, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jDialog_properties_newLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton_properties_folder)
                    .addComponent(jTextField_properties_folder, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jDialog_properties_newLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton_properties_cancel)
                    .addComponent(jButton_properties_create))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jDialog_properties_new.pack();

        // Only folders can be picked here; Create adds the fixed file name to the chosen folder.
        jFileChooser_properties_new.setAcceptAllFileFilterUsed(false);
        jFileChooser_properties_new.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);

        jScrollPane_jobs.setAlignmentX(0.0F);
        jScrollPane_jobs.setAlignmentY(0.0F);

        // cgjtm is the model here because the Load Job and Delete handlers refresh the table only
        // through it.
        jTable_jobs.setModel(cgjtm);
        // Columns keep their own widths, and the scroll pane scrolls sideways instead of squeezing
        // them into the viewport.
        jTable_jobs.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        jTable_jobs.setFillsViewportHeight(true);
        jTable_jobs.setMaximumSize(new java.awt.Dimension(1500, 1000));
        jTable_jobs.setMinimumSize(new java.awt.Dimension(600, 300));
        // Single selection makes getSelectedRow name exactly the one job that Load and Delete act
        // on.
        jTable_jobs.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Delete and Enter on the table reach the same handlers as the Delete and Load buttons;
        // see jTable_jobsKeyPressed.
        jTable_jobs.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTable_jobsKeyPressed(evt);
            }
        });
        jScrollPane_jobs.setViewportView(jTable_jobs);

        jButton_jobs_load.setText("Load");
        jButton_jobs_load.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_jobs_loadActionPerformed(evt);
            }
        });

        jButton_jobs_delete.setText("Delete");
        jButton_jobs_delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_jobs_deleteActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jDialog_jobsLayout = new javax.swing.GroupLayout(jDialog_jobs.getContentPane());
        jDialog_jobs.getContentPane().setLayout(jDialog_jobsLayout);
        jDialog_jobsLayout.setHorizontalGroup(
            jDialog_jobsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane_jobs, javax.swing.GroupLayout.PREFERRED_SIZE, 452, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGroup(jDialog_jobsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton_jobs_load)
                .addGap(18, 18, 18)
                .addComponent(jButton_jobs_delete)
                .addGap(65, 65, 65))
        );
        jDialog_jobsLayout.setVerticalGroup(
            jDialog_jobsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialog_jobsLayout.createSequentialGroup()
                .addComponent(jScrollPane_jobs, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jDialog_jobsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton_jobs_load)
                    .addComponent(jButton_jobs_delete))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTextArea_about.setColumns(20);
        jTextArea_about.setEditable(false);
        jTextArea_about.setRows(5);
        // Built once from PROGRAM_VERSION and RELEASED_DATE when the form is created.
        jTextArea_about.setText("ElviZo v"+PROGRAM_VERSION+"\nPurpose: Provide a graphical user interface for Canti.\nAuthor: Alex Morgan\nSoftware Development Group: (coming soon)\nReleased: "+RELEASED_DATE);

        jTextField_logo.setText("[logo]");

        jTextArea_license.setColumns(20);
        jTextArea_license.setEditable(false);
        jTextArea_license.setRows(5);
        jTextArea_license.setText("License:\nCanti and ElviZo are Copyright 2010 Alex Morgan.\n\nCanti and ElviZo are freeware and can be distributed freely as long as it is not modified.\n\nWhen you use this software you do so at your own risk.\nThe author is not responsible for any loss or damage resulting from the use or misuse of this software.");
        jScrollPane_license.setViewportView(jTextArea_license);

        javax.swing.GroupLayout jDialog_aboutLayout = new javax.swing.GroupLayout(jDialog_about.getContentPane());
        jDialog_about.getContentPane().setLayout(jDialog_aboutLayout);
        jDialog_aboutLayout.setHorizontalGroup(
            jDialog_aboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialog_aboutLayout.createSequentialGroup()
                .addGroup(jDialog_aboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jDialog_aboutLayout.createSequentialGroup()
                        .addComponent(jTextField_logo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTextArea_about, javax.swing.GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jDialog_aboutLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSeparator_contents, javax.swing.GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jDialog_aboutLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane_license, javax.swing.GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jDialog_aboutLayout.setVerticalGroup(
            jDialog_aboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialog_aboutLayout.createSequentialGroup()
                .addGroup(jDialog_aboutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jDialog_aboutLayout.createSequentialGroup()
                        .addGap(26, 26, 26)
                        .addComponent(jTextField_logo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jTextArea_about, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator_contents, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane_license, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jDialog_about.pack();

        jTextArea_contents.setColumns(20);
        jTextArea_contents.setEditable(false);
        jTextArea_contents.setRows(5);
        jScrollPane_contents.setViewportView(jTextArea_contents);

        javax.swing.GroupLayout jDialog_contentsLayout = new javax.swing.GroupLayout(jDialog_contents.getContentPane());
        jDialog_contents.getContentPane().setLayout(jDialog_contentsLayout);
        jDialog_contentsLayout.setHorizontalGroup(
            jDialog_contentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialog_contentsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane_contents, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                .addContainerGap())
        );
        jDialog_contentsLayout.setVerticalGroup(
            jDialog_contentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jDialog_contentsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane_contents, javax.swing.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Closing the main window ends the whole process, just as File > Exit does.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Canti");

        // Each tab panel gets a name because promptCantiPropertiesFileCreation calls equals on
        // every tab's name; a tab panel without one would throw NullPointerException there.
        jPanel_run.setName("run");

        jButton_parent_folder.setText("parent_folder");
        jButton_parent_folder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_parent_folderActionPerformed(evt);
            }
        });

        jLabel_title.setText("Title");

        jButton_run.setText("Run");
        jButton_run.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_runActionPerformed(evt);
            }
        });

        jTextArea_console.setColumns(20);
        jTextArea_console.setEditable(false);
        jTextArea_console.setRows(5);
        jScrollPane_console.setViewportView(jTextArea_console);

        jButton_output_folder.setText("output_folder");
        jButton_output_folder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_output_folderActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel_runLayout = new javax.swing.GroupLayout(jPanel_run);
        jPanel_run.setLayout(jPanel_runLayout);
        jPanel_runLayout.setHorizontalGroup(
            jPanel_runLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_runLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_runLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel_runLayout.createSequentialGroup()
                        .addGroup(jPanel_runLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jButton_parent_folder)
                            .addComponent(jLabel_title))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel_runLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jTextField_parent_folder, javax.swing.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                            .addComponent(jTextField_title, javax.swing.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)))
                    .addGroup(jPanel_runLayout.createSequentialGroup()
                        .addComponent(jButton_run)
                        .addGap(18, 18, 18)
                        .addComponent(jScrollPane_console, javax.swing.GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE))
                    .addGroup(jPanel_runLayout.createSequentialGroup()
                        .addComponent(jButton_output_folder)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField_output_folder, javax.swing.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel_runLayout.setVerticalGroup(
            jPanel_runLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_runLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_runLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton_parent_folder)
                    .addComponent(jTextField_parent_folder, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_runLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel_title)
                    .addComponent(jTextField_title, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_runLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton_output_folder)
                    .addComponent(jTextField_output_folder, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(29, 29, 29)
                .addGroup(jPanel_runLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButton_run, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane_console, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE))
                .addContainerGap())
        );

        jTabbedPane_main.addTab("Run", jPanel_run);

        jPanel_advanced.setName("advanced");

        jCheckBox_manga_prefix.setText("manga_prefix");

        jCheckBox_bind_prefix.setText("bind_prefix");

        jCheckBox_use_original_filenames.setText("use_original_filenames");

        jCheckBox_auto_bind.setText("auto_bind");

        jCheckBox_num_chars_keep_suffix.setText("num_chars_keep_suffix");

        // The selected prefix is stored in the job even when the checkbox is clear, but it reaches
        // the argument list only when the box is ticked.
        jComboBox_manga_prefix.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Ch.", "Vol.", "Chapter_", "Volume_", "c", "v" }));

        // Same rule as the manga prefix: the value is always stored but used only when its
        // checkbox is ticked.
        jComboBox_bind_prefix.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Vol.", "Bind.", "Volume_", "Bind_" }));

        jLabel_check_box_to_enable.setText("Check Box to Enable");

        jLabel_set_value.setText("Set Value (if applicable)");

        javax.swing.GroupLayout jPanel_advancedLayout = new javax.swing.GroupLayout(jPanel_advanced);
        jPanel_advanced.setLayout(jPanel_advancedLayout);
        jPanel_advancedLayout.setHorizontalGroup(
            jPanel_advancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_advancedLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel_advancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_advancedLayout.createSequentialGroup()
                        .addComponent(jLabel_check_box_to_enable)
                        .addGap(89, 89, 89)
                        .addComponent(jLabel_set_value))
                    .addGroup(jPanel_advancedLayout.createSequentialGroup()
                        .addComponent(jCheckBox_manga_prefix)
                        .addGap(109, 109, 109)
                        .addComponent(jComboBox_manga_prefix, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel_advancedLayout.createSequentialGroup()
                        .addComponent(jCheckBox_bind_prefix)
                        .addGap(127, 127, 127)
                        .addComponent(jComboBox_bind_prefix, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jCheckBox_use_original_filenames)
                    .addGroup(jPanel_advancedLayout.createSequentialGroup()
                        .addComponent(jCheckBox_auto_bind)
                        .addGap(133, 133, 133)
                        .addComponent(jSpinner_auto_bind, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel_advancedLayout.createSequentialGroup()
                        .addComponent(jCheckBox_num_chars_keep_suffix)
                        .addGap(47, 47, 47)
                        .addComponent(jSpinner_num_chars_keep_suffix, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
        );
        jPanel_advancedLayout.setVerticalGroup(
            jPanel_advancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_advancedLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel_advancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel_check_box_to_enable)
                    .addComponent(jLabel_set_value))
                .addGap(3, 3, 3)
                .addGroup(jPanel_advancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBox_manga_prefix)
                    .addComponent(jComboBox_manga_prefix, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3)
                .addGroup(jPanel_advancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBox_bind_prefix)
                    .addComponent(jComboBox_bind_prefix, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3)
                .addComponent(jCheckBox_use_original_filenames)
                .addGap(8, 8, 8)
                .addGroup(jPanel_advancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBox_auto_bind)
                    .addComponent(jSpinner_auto_bind, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel_advancedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBox_num_chars_keep_suffix)
                    .addComponent(jSpinner_num_chars_keep_suffix, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        jTabbedPane_main.addTab("Advanced", jPanel_advanced);

        // promptCantiPropertiesFileCreation finds the Settings tab by this exact name, not by the
        // tab title, so renaming it stops the start-up redirect.
        jPanel_settings.setName("settings");

        jLabel_properties_file.setText(".properties file");

        // Read-only: the path changes only through Load, Create or a loaded job, and each of those
        // also refreshes the text pane.
        jTextField_properties.setEditable(false);

        jButton_properties_load.setText("Load");
        jButton_properties_load.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_properties_loadActionPerformed(evt);
            }
        });

        jButton_properties_new.setText("New");
        jButton_properties_new.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_properties_newActionPerformed(evt);
            }
        });

        jTextPane_properties.setBackground(new java.awt.Color(255, 255, 255));
        jTextPane_properties.setAlignmentX(0.0F);
        jTextPane_properties.setAlignmentY(0.0F);
        // Stays hidden until refresh fills it with the file or a message, so no empty pane shows
        // before a file is chosen.
        jTextPane_properties.setVisible(false);
        jScrollPane_properties.setViewportView(jTextPane_properties);

        // Refresh switches this button off whenever the pane holds a status message instead of
        // file text, so Save cannot write that message into a file.
        jButton_properties_save.setText("Save");
        jButton_properties_save.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_properties_saveActionPerformed(evt);
            }
        });

        jButton_properties_refresh.setText("Refr");
        jButton_properties_refresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_properties_refreshActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel_settingsLayout = new javax.swing.GroupLayout(jPanel_settings);
        jPanel_settings.setLayout(jPanel_settingsLayout);
        jPanel_settingsLayout.setHorizontalGroup(
            jPanel_settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_settingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_settingsLayout.createSequentialGroup()
                        .addComponent(jLabel_properties_file)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField_properties, javax.swing.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE))
                    .addGroup(jPanel_settingsLayout.createSequentialGroup()
                        .addComponent(jButton_properties_load)
                        .addGap(18, 18, 18)
                        .addComponent(jButton_properties_new)))
                .addContainerGap())
            .addComponent(jSeparator_settings, javax.swing.GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel_settingsLayout.createSequentialGroup()
                .addComponent(jScrollPane_properties, javax.swing.GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jButton_properties_refresh, 0, 0, Short.MAX_VALUE)
                    .addComponent(jButton_properties_save, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel_settingsLayout.setVerticalGroup(
            jPanel_settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_settingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel_properties_file)
                    .addComponent(jTextField_properties, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton_properties_load)
                    .addComponent(jButton_properties_new))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator_settings, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_settingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_settingsLayout.createSequentialGroup()
                        .addComponent(jButton_properties_save)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton_properties_refresh))
                    .addComponent(jScrollPane_properties, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
                )
        );

        // Load properties file on the settings tab, if it exists
        if (PROPERTIES_FILE.exists()) {
            // Runs after the Settings components are built, which is all refresh needs, though the
            // tab itself is added just below. On a first start the file does not exist yet, so
            // this is skipped, the path field stays empty and the pane stays hidden.
            CGPropertiesLoader pl = new CGPropertiesLoader(PROPERTIES_FILE);
            
            String canti_properties_path = pl.getCantiPropertiesFile();
            jTextField_properties.setText(canti_properties_path);
            // null is passed because refresh never reads its event argument.
            this.jButton_properties_refreshActionPerformed(null);
        }

        jTabbedPane_main.addTab("Settings", jPanel_settings);

        jMenu_file.setText("File");

        // Ctrl+L opens the saved-jobs dialog, and Ctrl+S below saves the current form as a job.
        jMenuItem_load_job.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItem_load_job.setText("Load Job");
        jMenuItem_load_job.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem_load_jobActionPerformed(evt);
            }
        });
        jMenu_file.add(jMenuItem_load_job);

        jMenuItem_save_job.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItem_save_job.setText("Save Job");
        jMenuItem_save_job.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem_save_jobActionPerformed(evt);
            }
        });
        jMenu_file.add(jMenuItem_save_job);

        jMenuItem_exit.setText("Exit");
        jMenuItem_exit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem_exitActionPerformed(evt);
            }
        });
        jMenu_file.add(jMenuItem_exit);

        jMenuBar_main.add(jMenu_file);

        jMenu_help.setText("Help");

        // F1 opens the help contents with no modifier key.
        jMenuItem_contents.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        jMenuItem_contents.setText("Contents");
        jMenuItem_contents.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem_contentsActionPerformed(evt);
            }
        });
        jMenu_help.add(jMenuItem_contents);

        jMenuItem_about.setText("About");
        jMenuItem_about.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem_aboutActionPerformed(evt);
            }
        });
        jMenu_help.add(jMenuItem_about);

        jMenuBar_main.add(jMenu_help);

        setJMenuBar(jMenuBar_main);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane_main, javax.swing.GroupLayout.DEFAULT_SIZE, 481, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane_main, javax.swing.GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
        );

        // Sizes the frame to the layout's preferred sizes; the constructor's centring relies on
        // this size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jMenuItem_exitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem_exitActionPerformed
        // Exits at once with status 0, and any conversion thread still running ends with the JVM.
        System.exit(0);
    }//GEN-LAST:event_jMenuItem_exitActionPerformed

    private void jButton_parent_folderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_parent_folderActionPerformed
        // An empty file clears the name left from the previous pick before the chooser opens.
        jFileChooser_parent_folder.setSelectedFile(new File(""));
        int returnVal = jFileChooser_parent_folder.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = jFileChooser_parent_folder.getSelectedFile();
            // A typed name that does not exist is replaced by its parent folder, so
            // "/books/newname" becomes "/books".
            if (!file.exists()) file = new File(file.getParent());
            jTextField_parent_folder.setText(file.getAbsolutePath());
        }
    }//GEN-LAST:event_jButton_parent_folderActionPerformed

    private void jButton_runActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_runActionPerformed
        // The form is read into a CGJob first, so Run checks exactly what Save Job would store.
        CGJob cgjob = this.getCurrentStateAsJob();
        
        // Arguments are gathered as flag/value pairs. For example, an existing parent "/in", title
        // "X", no output folder, an existing "/p.properties" and no options give
        // ["-parent_folder","/in","-title","X","-properties","/p.properties"].
        ArrayList<String> args_list = new ArrayList<>();
        // Becomes false when any of the three required checks fails: parent folder, title or
        // .properties file.
        boolean ready = true;
        
        if (cgjob.getParentFolder() != null && !cgjob.getParentFolder().isEmpty() && new File(cgjob.getParentFolder()).exists()) {
            args_list.add("-parent_folder");
            args_list.add(cgjob.getParentFolder());
        } else ready = false;
        
        if (cgjob.getTitle() != null && !cgjob.getTitle().isEmpty()) {
            args_list.add("-title");
            args_list.add(cgjob.getTitle());
        } else ready = false;
        
        // The output folder is optional; an empty field leaves the flag out and does not affect
        // ready.
        if (cgjob.getOutputFolder() != null && !cgjob.getOutputFolder().isEmpty()) {
            args_list.add("-output_folder");
            args_list.add(cgjob.getOutputFolder());
        }
        
        if (cgjob.getCantiPropertiesFile() != null && !cgjob.getCantiPropertiesFile().isEmpty() && new File(cgjob.getCantiPropertiesFile()).exists()) {
            args_list.add("-properties");
            args_list.add(cgjob.getCantiPropertiesFile());
        } else ready = false;
        
        // Each option is sent only when its checkbox is ticked; otherwise its combo or spinner
        // value is ignored.
        if (cgjob.getMangaPrefixEnabled()) {
            args_list.add("-manga_prefix");
            args_list.add(cgjob.getMangaPrefix());
        }
        if (cgjob.getBindPrefixEnabled()) {
            args_list.add("-bind_prefix");
            args_list.add(cgjob.getBindPrefix());
        }
        // This option carries the fixed value "true", so every flag is still followed by a value.
        if (cgjob.getUseOriginalFilenamesEnabled()) {
            args_list.add("-use_original_filenames");
            args_list.add("true");
        }
        if (cgjob.getAutoBindEnabled()) {
            args_list.add("-auto_bind");
            args_list.add(cgjob.getAutoBind());
        }
        if (cgjob.getNumCharsKeepSuffixEnabled()) {
            args_list.add("-num_chars_keep_suffix");
            args_list.add(cgjob.getNumCharsKeepSuffix());
        }
        
        // Copies the list into the String[] that ConvertMangaThread takes.
        String[] args = new String[args_list.size()];
        for (int i=0; i<args_list.size(); i++) {
            args[i] = args_list.get(i);
        }
        
        if (ready) {
            // Only a thread in the RUNNABLE state counts as running here; null means nothing has
            // run yet.
            if (cmt != null && cmt.getState() == Thread.State.RUNNABLE) {
                JOptionPane.showMessageDialog(this, "Canti is already running.\nPlease wait for it to finish before running again.", "Already Running", JOptionPane.INFORMATION_MESSAGE);
            } else {
                // Cleared before the new thread is made, so this run's output starts in an empty
                // console.
                jTextArea_console.setText("");
            
                // The new thread replaces cmt so later state checks see this run. It is handed,
                // together with the Run button, to a ConvertMangaMonitorThread, and only that
                // monitor is started in this method.
                cmt = new ConvertMangaThread(args,"Thread_cmt");
                new ConvertMangaMonitorThread(cmt, jButton_run, "Thread_cmt_monitor").start();
            }
        } else {
            // Derives the reasons from the same job, so the dialog lists each failed check.
            ArrayList<String> missing_requirements = getMissingCantiRequirements(cgjob);
            
            // Format missing requirements
            String missing_requirements_string = "";
            // Each message is preceded by a newline, so two messages A and B give "\nA\nB", and
            // the list starts on the line after "Please check the following:".
            for (int i=0; i<missing_requirements.size(); i++) {
                missing_requirements_string = missing_requirements_string+"\n"+missing_requirements.get(i);
            }
            
            JOptionPane.showMessageDialog(this, "Cannot run Canti because some requirements are missing.\nPlease check the following:"+missing_requirements_string, "Missing Requirements", JOptionPane.WARNING_MESSAGE);
            jTextArea_console.setCaretPosition(0);
        }
    }//GEN-LAST:event_jButton_runActionPerformed

    private void jButton_output_folderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_output_folderActionPerformed
        jFileChooser_output_folder.setSelectedFile(new File(""));
        int returnVal = jFileChooser_output_folder.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = jFileChooser_output_folder.getSelectedFile();
            // Same fallback as the parent folder: a typed folder that does not exist becomes its
            // parent.
            if (!file.exists()) file = new File(file.getParent());
            jTextField_output_folder.setText(file.getAbsolutePath());
        }
    }//GEN-LAST:event_jButton_output_folderActionPerformed

    /**
     * A picked file becomes the current .properties file: the field shows it, PROPERTIES_FILE
     * records it for the next start, and refresh shows its contents.
     */
    private void jButton_properties_loadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_properties_loadActionPerformed
        jFileChooser_properties_load.setSelectedFile(new File(""));
        int returnVal = jFileChooser_properties_load.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = jFileChooser_properties_load.getSelectedFile();
            jTextField_properties.setText(file.getAbsolutePath());
            CGPropertiesWriter.writePropertiesFile(file.getAbsolutePath());
            
            // Passes evt through; refresh ignores it.
            this.jButton_properties_refreshActionPerformed(evt);
        }
    }//GEN-LAST:event_jButton_properties_loadActionPerformed

    private void jButton_properties_refreshActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_properties_refreshActionPerformed
        String properties_path = jTextField_properties.getText();
        
        File properties_file = new File(properties_path);
        
        // Three outcomes follow: the file's coloured text with Save enabled, a not-found message
        // with Save disabled, or a please-load message with Save disabled.
        if (properties_path != null && !properties_path.isEmpty()) {
            if (properties_file.exists()) {
                // Cleared first because every line is appended at doc.getLength().
                jTextPane_properties.setText(""); // Clear text pane
                try {
                    BufferedReader br = new BufferedReader(new FileReader(properties_file));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Add lines to jTextPane_properties
                        StyledDocument doc = (StyledDocument) jTextPane_properties.getDocument();
                        try {
                            // One style is reused for every piece of the line, and its foreground
                            // is changed between the inserts.
                            Style style = doc.addStyle("StyleName", null);

                            if (line != null && !line.isEmpty()) {
                                int equal_index = line.indexOf('=');
                                // The isEmpty check above makes charAt(0) safe. A non-empty line
                                // that is neither a comment nor contains '=', such as a
                                // continuation line, is shown as it is, so a later Save keeps it.
                                if (line.charAt(0) == '#') { // If comment
                                    StyleConstants.setForeground(style, Color.gray);
                                    doc.insertString(doc.getLength(), line+"\n", style);
                                } else if (equal_index != -1) { // If setting has an equal sign
                                    StyleConstants.setForeground(style, Color.black); 
                                    // The key keeps its '=', so "dpi=300" is shown as black "dpi="
                                    // and blue "300"; only the first '=' splits, so "a=b=c" gives
                                    // "a=" and "b=c".
                                    String line_key_equal = line.substring(0, equal_index+1);
                                    String line_value = line.substring(equal_index+1);
                                    doc.insertString(doc.getLength(), line_key_equal, style);
                                    
                                    StyleConstants.setForeground(style, Color.blue); 
                                    doc.insertString(doc.getLength(), line_value+"\n", style);
                                } else {
                                    doc.insertString(doc.getLength(), line+"\n", style);
                                }
                            } else {
                                // line is empty, just insert blank line
                                doc.insertString(doc.getLength(), line+"\n", style);
                            }
                        } catch (javax.swing.text.BadLocationException e) {
                            // A failed insert drops only that line, and reading continues with the
                            // next one.
                            ErrorLog.append(e);
                        }
                    }
                    br.close();
                } catch (FileNotFoundException e) {
                    ErrorLog.append(e);
                } catch (IOException e) {
                    ErrorLog.append(e);
                }
                
                // Moves back to the start after the appends have left the caret at the end.
                jTextPane_properties.setCaretPosition(0);
                jTextPane_properties.setVisible(true);
                // Save is enabled only on this branch, where the pane holds the file's own text.
                jButton_properties_save.setEnabled(true);
            } else { // if canti.properties was loaded, but doesn't exist
                // The path is kept, but the pane shows a message instead of file text, and Save is
                // switched off.
                String error = "Could not load "+properties_path+"\n";
                error += "Please check that this file exists, or load/create a different .properties file.";
                jTextPane_properties.setText(error);
                jTextPane_properties.setCaretPosition(0);
                jTextPane_properties.setVisible(true);
                jButton_properties_save.setEnabled(false);
            }
        } else { // if canti.properties was never loaded
            // An empty path field means no file was ever chosen; the pane shows a prompt and Save
            // is switched off.
            String error = "Please load or create a .properties file.";
            jTextPane_properties.setText(error);
            jTextPane_properties.setCaretPosition(0);
            jTextPane_properties.setVisible(true);
            jButton_properties_save.setEnabled(false);
        }
    }//GEN-LAST:event_jButton_properties_refreshActionPerformed

    private void jButton_properties_saveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_properties_saveActionPerformed
        // getText returns plain text without the colours, so Save writes the lines back as shown,
        // each ending in "\n".
        String content = jTextPane_properties.getText();
        String properties_path = jTextField_properties.getText();
        File properties_file = new File(properties_path);
        
        // An empty pane writes nothing, so clearing all text cannot empty the file, and the path
        // is not recorded again.
        if (content != null && !content.isEmpty()) {
            try {
                // false opens the file for overwriting, so the whole file is replaced by the pane
                // text.
                BufferedWriter bw = new BufferedWriter(new FileWriter(properties_file, false));
                bw.write(content);
                bw.close();
            } catch (IOException e) {
                ErrorLog.append(e);
            }
            
            CGPropertiesWriter.writePropertiesFile(properties_file.getAbsolutePath()); // Update the file we're using
        }
    }//GEN-LAST:event_jButton_properties_saveActionPerformed

    private void jButton_properties_newActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_properties_newActionPerformed
        // Centred on the frame at each opening; the folder field and device choice keep their
        // values from the last time.
        jDialog_properties_new.setLocationRelativeTo(this);
        jDialog_properties_new.setVisible(true);
    }//GEN-LAST:event_jButton_properties_newActionPerformed

    private void jButton_properties_cancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_properties_cancelActionPerformed
        // Only hides the dialog; the folder and device stay for the next opening.
        jDialog_properties_new.setVisible(false);
    }//GEN-LAST:event_jButton_properties_cancelActionPerformed

    private void jButton_properties_createActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_properties_createActionPerformed
        // One of the names split from CMPropertiesWriter.getSupportedDevices in initComponents.
        String device = (String) jComboBox_properties_device.getSelectedItem();
        String properties_file_folder_path = jTextField_properties_folder.getText();
        
        File output_file;
        
        if (properties_file_folder_path != null && !properties_file_folder_path.isEmpty()) {
            // Adds a trailing separator when it is missing, so "/home/u/conf" becomes
            // "/home/u/conf/" before the fixed file name is appended.
            if (properties_file_folder_path.charAt(properties_file_folder_path.length()-1) != File.separatorChar) {
                properties_file_folder_path += File.separatorChar;
            }
            output_file = new File(properties_file_folder_path+"Canti.properties");
        } else {
            // With no folder, the file name is relative and resolves against the working
            // directory; getAbsolutePath below shows where that is.
            output_file = new File("Canti.properties");
        }
        
        // An existing file is replaced only after Yes; No or closing the prompt returns with the
        // dialog still open and nothing written.
        if (output_file.exists()) {
            int n = JOptionPane.showConfirmDialog(this, ".properties file "+output_file.getAbsolutePath()+" already exists.\n"+"Would you like to overwrite it?", "Overwrite .properties file?", JOptionPane.YES_NO_OPTION);
            if (n != JOptionPane.YES_OPTION) return;
        } 
        
        // The file is written before its path is shown and recorded, so the refresh below finds
        // it.
        CMPropertiesWriter.writePropertiesFile(output_file, device);
        
        jDialog_properties_new.setVisible(false);
        jTextField_properties.setText(output_file.getAbsolutePath());
        // Records the new file as the current one for later starts.
        CGPropertiesWriter.writePropertiesFile(output_file.getAbsolutePath());

        this.jButton_properties_refreshActionPerformed(evt);
        
        // The console is cleared only when no conversion is RUNNABLE, so the output of an active
        // run is kept.
        if (cmt == null || cmt.getState() != Thread.State.RUNNABLE) {
            jTextArea_console.setText("");
        }
    }//GEN-LAST:event_jButton_properties_createActionPerformed

    private void jButton_properties_folderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_properties_folderActionPerformed
        jFileChooser_properties_new.setSelectedFile(new File(""));
        int returnVal = jFileChooser_properties_new.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File folder = jFileChooser_properties_new.getSelectedFile();
            if (!folder.exists()) folder = new File(folder.getParent());
            jTextField_properties_folder.setText(folder.getAbsolutePath());
        }
    }//GEN-LAST:event_jButton_properties_folderActionPerformed

    private void jMenuItem_save_jobActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem_save_jobActionPerformed
        // The current form, compared below against the stored jobs.
        CGJob cgjob = this.getCurrentStateAsJob();
        
        ArrayList<CGJob> cgjob_list = CGJobLoader.getCGJobList();
        
        // contains relies on CGJob.equals, and a duplicate is refused before validity is checked.
        if (cgjob_list != null && !cgjob_list.isEmpty() && cgjob_list.contains(cgjob)) {
            JOptionPane.showMessageDialog(this, "Cannot save job because duplicate job already exists.", "Duplicate Job Warning", JOptionPane.WARNING_MESSAGE);
        } else {
            // When isValid is false, the dialog lists the reasons from
            // getMissingCantiRequirements.
            if (cgjob.isValid()) {
                // The jobs file and the in-memory list are both updated, keeping the list that
                // Load and Delete index by table row in step with the file.
                CGJobWriter.addJob(cgjob);
                CGJobLoader.addCGJobToList(cgjob);
                JOptionPane.showMessageDialog(this, "Job saved (job_id: "+cgjob.getJobID()+").", "Job Saved", JOptionPane.INFORMATION_MESSAGE);
            } else {
                ArrayList<String> missing_requirements = getMissingCantiRequirements(cgjob);
                
                // Format missing requirements
                String missing_requirements_string = "";
                for (int i=0; i<missing_requirements.size(); i++) {
                    missing_requirements_string = missing_requirements_string+"\n"+missing_requirements.get(i);
                }

                JOptionPane.showMessageDialog(this, "Job is invalid, so cannot save.\nPlease check the following:"+missing_requirements_string, "Invalid Job", JOptionPane.ERROR_MESSAGE);
            }
        }
    }//GEN-LAST:event_jMenuItem_save_jobActionPerformed

    private void jMenuItem_load_jobActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem_load_jobActionPerformed
        // Rebuilds the rows at each opening, so jobs saved since the last opening appear.
        cgjtm.generateData();
        cgjtm.formatColumns(jTable_jobs, 1, javax.swing.SwingConstants.LEFT);
        
        // Packed after the rows are refilled so the dialog fits the table.
        jDialog_jobs.pack();
        jDialog_jobs.setLocationRelativeTo(this);
        jDialog_jobs.setVisible(true);
    }//GEN-LAST:event_jMenuItem_load_jobActionPerformed

    private void jButton_jobs_loadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_jobs_loadActionPerformed
        // Returns -1 when no row is selected, which the range check below rejects.
        int selected_row = jTable_jobs.getSelectedRow();
        ArrayList<CGJob> cgjob_list = CGJobLoader.getCGJobList();
        // The row number is used directly as the list index, so table rows must stay in the list's
        // order; no sorter is set on jTable_jobs.
        if (selected_row >= 0 && selected_row < cgjob_list.size()) {
            CGJob selected_cgjob = cgjob_list.get(selected_row);
            this.populateStateWithJob(selected_cgjob);
            // The dialog closes only when a job was loaded; with no selection it stays open.
            jDialog_jobs.setVisible(false);
        }
    }//GEN-LAST:event_jButton_jobs_loadActionPerformed

    /**
     * Works in a fixed order: the job is removed from the in-memory list, the whole list is
     * rewritten to the jobs file, then the table rows are rebuilt.
     */
    private void jButton_jobs_deleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_jobs_deleteActionPerformed
        int selected_row = jTable_jobs.getSelectedRow();
        ArrayList<CGJob> cgjob_list = CGJobLoader.getCGJobList();
        if (selected_row >= 0 && selected_row < cgjob_list.size()) {
            CGJob selected_cgjob = cgjob_list.get(selected_row);
            
            // Remove job from memory (CGJobLoader)
            CGJobLoader.removeCGJobFromList(selected_cgjob);
            
            // Rewrite jobs file
            CGJobWriter.addJobs(cgjob_list);
            
            // Update table
            cgjtm.generateData();
        }
    }//GEN-LAST:event_jButton_jobs_deleteActionPerformed

    private void jMenuItem_aboutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem_aboutActionPerformed
        // Centred on the frame at each opening; its text is fixed in initComponents.
        jDialog_about.setLocationRelativeTo(this);
        jDialog_about.setVisible(true);
    }//GEN-LAST:event_jMenuItem_aboutActionPerformed

    private void jMenuItem_contentsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem_contentsActionPerformed
        // Empty text means help has not been read yet, so the resource is read only at the first
        // opening.
        String cur_contents = jTextArea_contents.getText();
        
        try {
            if (cur_contents == null || cur_contents.isEmpty()) { // If contents not loaded yet
                // The resource path is absolute on the classpath and is looked up through
                // CGPropertiesWriter's class.
                InputStream contents_is = CGPropertiesWriter.class.getResourceAsStream("/elvizo/docs/contents.txt");
                ArrayList<String> lines = JarUtils.readTextFromJarFile(contents_is);
                for (int i=0; i<lines.size(); i++) {
                    jTextArea_contents.append(lines.get(i)+"\n");
                }
                contents_is.close();
            }
        } catch (IOException e) {
            ErrorLog.append(e);
            // On failure this message is left as non-empty text, so later openings show it without
            // trying to read again.
            jTextArea_contents.setText("Failed to read contents.");
        }
        jDialog_contents.pack();
        // Set after the text is in place, so the dialog opens at the top of the help text.
        jTextArea_contents.setCaretPosition(0);
        jDialog_contents.setLocationRelativeTo(this);
        jDialog_contents.setVisible(true);
    }//GEN-LAST:event_jMenuItem_contentsActionPerformed

    private void jTable_jobsKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTable_jobsKeyPressed
        // The Delete key deletes the selected job and Enter loads it, matching the two buttons.
        int key_code = evt.getKeyCode();
        // The handlers ignore their event argument, so null is passed.
        if (key_code == java.awt.event.KeyEvent.VK_DELETE) {
            this.jButton_jobs_deleteActionPerformed(null);
        } else if (key_code == java.awt.event.KeyEvent.VK_ENTER) {
            this.jButton_jobs_loadActionPerformed(null);
        }
    }//GEN-LAST:event_jTable_jobsKeyPressed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /*
         * Create and display the form
         */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // invokeLater builds and shows the frame on the event dispatch thread, where Swing
            // components should be created.
            public void run() {
                new ElviZoFrame().setVisible(true);
            }
        });
    }
    
    /**
     * Reads every form field into a new CGJob. The values of unticked options are copied too, so a
     * reloaded job restores the combo and spinner choices, and the spinner Integers become text
     * such as "5".
     */
    private CGJob getCurrentStateAsJob() {
        String parent_folder = jTextField_parent_folder.getText();
        String title = jTextField_title.getText();
        String output_folder = jTextField_output_folder.getText();

        boolean manga_prefix_enabled = jCheckBox_manga_prefix.isSelected();
        String manga_prefix = (String)jComboBox_manga_prefix.getSelectedItem();

        boolean bind_prefix_enabled = jCheckBox_bind_prefix.isSelected();
        String bind_prefix = (String)jComboBox_bind_prefix.getSelectedItem();

        boolean use_original_filenames_enabled = jCheckBox_use_original_filenames.isSelected();

        boolean auto_bind_enabled = jCheckBox_auto_bind.isSelected();
        String auto_bind = String.valueOf(jSpinner_auto_bind.getValue());

        boolean num_chars_keep_suffix_enabled = jCheckBox_num_chars_keep_suffix.isSelected();
        String num_chars_keep_suffix = String.valueOf(jSpinner_num_chars_keep_suffix.getValue());

        // Settings tab variables
        String canti_properties_file = jTextField_properties.getText();

        // A fresh job on each call, so nothing is shared with jobs already saved.
        CGJob cgjob = new CGJob();

        cgjob.setParentFolder(parent_folder);
        cgjob.setTitle(title);
        cgjob.setOutputFolder(output_folder);

        cgjob.setMangaPrefixEnabled(manga_prefix_enabled);
        cgjob.setMangaPrefix(manga_prefix);

        cgjob.setBindPrefixEnabled(bind_prefix_enabled);
        cgjob.setBindPrefix(bind_prefix);

        cgjob.setUseOriginalFilenamesEnabled(use_original_filenames_enabled);

        cgjob.setAutoBindEnabled(auto_bind_enabled);
        cgjob.setAutoBind(auto_bind);

        cgjob.setNumCharsKeepSuffixEnabled(num_chars_keep_suffix_enabled);
        cgjob.setNumCharsKeepSuffix(num_chars_keep_suffix);

        // Settings tab variables
        cgjob.setCantiPropertiesFile(canti_properties_file);
        
        return cgjob;
    }
    
    /**
     * The reverse of getCurrentStateAsJob: it sets every field from the job and ends by refreshing
     * the Settings pane.
     */
    private void populateStateWithJob(CGJob cgjob) {
        // Populate the GUI
        jTextField_parent_folder.setText(cgjob.getParentFolder());
        jTextField_title.setText(cgjob.getTitle());
        jTextField_output_folder.setText(cgjob.getOutputFolder());

        jCheckBox_manga_prefix.setSelected(cgjob.getMangaPrefixEnabled());
        // For these combo boxes, which cannot be edited, a prefix that is not among the items is
        // ignored and the previous choice stays.
        jComboBox_manga_prefix.setSelectedItem(cgjob.getMangaPrefix());

        jCheckBox_bind_prefix.setSelected(cgjob.getBindPrefixEnabled());
        jComboBox_bind_prefix.setSelectedItem(cgjob.getBindPrefix());

        jCheckBox_use_original_filenames.setSelected(cgjob.getUseOriginalFilenamesEnabled());

        jCheckBox_auto_bind.setSelected(cgjob.getAutoBindEnabled());
        // Integer.valueOf parses the stored text; a value that is not a whole number throws
        // NumberFormatException before the remaining fields are set.
        jSpinner_auto_bind.setValue(Integer.valueOf(cgjob.getAutoBind()));

        jCheckBox_num_chars_keep_suffix.setSelected(cgjob.getNumCharsKeepSuffixEnabled());
        jSpinner_num_chars_keep_suffix.setValue(Integer.valueOf(cgjob.getNumCharsKeepSuffix()));

        // Settings tab variables
        jTextField_properties.setText(cgjob.getCantiPropertiesFile());
        // Shows the job's .properties file, or the not-found message if the file is gone; this
        // path is not recorded in PROPERTIES_FILE here.
        this.jButton_properties_refreshActionPerformed(null);
    }
    
    /**
     * Gives one message for each required value that is empty or names a missing file, in the
     * order parent folder, title, .properties file. The output folder and the options are not
     * checked, and an empty list means Run's required checks all pass.
     */
    private ArrayList<String> getMissingCantiRequirements(CGJob cgjob) {
        ArrayList<String> missing_requirements = new ArrayList<>();
        
        // An empty value and a value naming a missing path give different messages, so each field
        // adds at most one message.
        if (cgjob.getParentFolder() == null || cgjob.getParentFolder().isEmpty()) {
            missing_requirements.add("-Need to specify parent_folder in \"Run\" tab.");
        } else {
            if (!new File(cgjob.getParentFolder()).exists()) {
                missing_requirements.add("-parent_folder "+cgjob.getParentFolder()+" doesn't exist.");
            }
        }
        
        if (cgjob.getTitle() == null || cgjob.getTitle().isEmpty()) {
            missing_requirements.add("-Need to specify title in \"Run\" tab.");
        }
        
        if (cgjob.getCantiPropertiesFile() == null || cgjob.getCantiPropertiesFile().isEmpty()) {
            missing_requirements.add("-Need to specify .properties file in \"Settings\" tab.");
        } else {
            if (!new File(cgjob.getCantiPropertiesFile()).exists()) {
                missing_requirements.add("-.properties file "+cgjob.getCantiPropertiesFile()+" doesn't exist.");
            }            
        }
        
        return missing_requirements;
    }
    
    /**
     * Check that the Canti.properties file named in ElviZo.properties exists.
     * If not, switch to the Settings tab.
     */
    private void checkCantiPropertiesFile() {
        // On first start this creates ElviZo.properties with an empty path, so the empty-path
        // branch below then sends the user to Settings.
        if (!PROPERTIES_FILE.exists()) CGPropertiesWriter.writePropertiesFile(""); // Creates ElviZo.properties file
        
        // Read after the creation above, so on a first start the loader also finds a file.
        CGPropertiesLoader pl = new CGPropertiesLoader(PROPERTIES_FILE);
        String canti_properties_file_path = pl.getCantiPropertiesFile();
        // Both an empty path and a path to a missing file lead to the Settings tab.
        if (canti_properties_file_path != null && !canti_properties_file_path.isEmpty()) {
            File canti_properties_file = new File(canti_properties_file_path);
            if (!canti_properties_file.exists()) {
                promptCantiPropertiesFileCreation();
            }
        } else {
            promptCantiPropertiesFileCreation();
        }
    }
    
    /**
     * Selects the first tab whose panel is named "settings" and stops there; if no panel has that
     * name, the selection does not change.
     */
    private void promptCantiPropertiesFileCreation() {
        // Go to the Settings tab (tab2 on jTabbedPane)
        int tab_count = jTabbedPane_main.getTabCount();
        boolean done = false;
        for (int i=0; !done && i<tab_count; i++) {
            Component comp = jTabbedPane_main.getComponentAt(i);
            String comp_name = comp.getName();
            // getName is called on every tab panel up to the match, so each panel needs a non-null
            // name.
            if (comp_name.equals("settings")) {
                jTabbedPane_main.setSelectedIndex(i);
                done = true;
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton_jobs_delete;
    private javax.swing.JButton jButton_jobs_load;
    private javax.swing.JButton jButton_output_folder;
    private javax.swing.JButton jButton_parent_folder;
    private javax.swing.JButton jButton_properties_cancel;
    private javax.swing.JButton jButton_properties_create;
    private javax.swing.JButton jButton_properties_folder;
    private javax.swing.JButton jButton_properties_load;
    private javax.swing.JButton jButton_properties_new;
    private javax.swing.JButton jButton_properties_refresh;
    private javax.swing.JButton jButton_properties_save;
    private javax.swing.JButton jButton_run;
    private javax.swing.JCheckBox jCheckBox_auto_bind;
    private javax.swing.JCheckBox jCheckBox_bind_prefix;
    private javax.swing.JCheckBox jCheckBox_manga_prefix;
    private javax.swing.JCheckBox jCheckBox_num_chars_keep_suffix;
    private javax.swing.JCheckBox jCheckBox_use_original_filenames;
    private javax.swing.JComboBox jComboBox_bind_prefix;
    private javax.swing.JComboBox jComboBox_manga_prefix;
    private javax.swing.JComboBox<String> jComboBox_properties_device;
    private javax.swing.JDialog jDialog_about;
    private javax.swing.JDialog jDialog_contents;
    private javax.swing.JDialog jDialog_jobs;
    private javax.swing.JDialog jDialog_properties_new;
    private javax.swing.JFileChooser jFileChooser_output_folder;
    private javax.swing.JFileChooser jFileChooser_parent_folder;
    private javax.swing.JFileChooser jFileChooser_properties_load;
    private javax.swing.JFileChooser jFileChooser_properties_new;
    private javax.swing.JLabel jLabel_check_box_to_enable;
    private javax.swing.JLabel jLabel_select_your_device;
    private javax.swing.JLabel jLabel_set_value;
    private javax.swing.JLabel jLabel_title;
    private javax.swing.JLabel jLabel_properties_file;
    private javax.swing.JMenuBar jMenuBar_main;
    private javax.swing.JMenuItem jMenuItem_about;
    private javax.swing.JMenuItem jMenuItem_contents;
    private javax.swing.JMenuItem jMenuItem_exit;
    private javax.swing.JMenuItem jMenuItem_load_job;
    private javax.swing.JMenuItem jMenuItem_save_job;
    private javax.swing.JMenu jMenu_file;
    private javax.swing.JMenu jMenu_help;
    private javax.swing.JPanel jPanel_advanced;
    private javax.swing.JPanel jPanel_run;
    private javax.swing.JPanel jPanel_settings;
    private javax.swing.JScrollPane jScrollPane_console;
    private javax.swing.JScrollPane jScrollPane_contents;
    private javax.swing.JScrollPane jScrollPane_jobs;
    private javax.swing.JScrollPane jScrollPane_license;
    private javax.swing.JSeparator jSeparator_contents;
    private javax.swing.JSeparator jSeparator_settings;
    private javax.swing.JScrollPane jScrollPane_properties;
    private javax.swing.JSpinner jSpinner_auto_bind;
    private javax.swing.JSpinner jSpinner_num_chars_keep_suffix;
    /**
     * Holds the Run, Advanced and Settings panels; promptCantiPropertiesFileCreation selects among
     * them by panel name.
     */
    private javax.swing.JTabbedPane jTabbedPane_main;
    /**
     * Row numbers of this table double as indexes into CGJobLoader's list.
     */
    private javax.swing.JTable jTable_jobs;
    private javax.swing.JTextArea jTextArea_about;
    /**
     * Output area emptied by Run and by Create when no run is active.
     */
    private javax.swing.JTextArea jTextArea_console;
    private javax.swing.JTextArea jTextArea_contents;
    private javax.swing.JTextArea jTextArea_license;
    private javax.swing.JTextField jTextField_logo;
    private javax.swing.JTextField jTextField_output_folder;
    private javax.swing.JTextField jTextField_parent_folder;
    /**
     * Current .properties path, read by getCurrentStateAsJob, refresh and Save.
     */
    private javax.swing.JTextField jTextField_properties;
    private javax.swing.JTextField jTextField_properties_folder;
    private javax.swing.JTextField jTextField_title;
    /**
     * Shows either the coloured file text or a status message; Save writes its plain text back to
     * the file.
     */
    private javax.swing.JTextPane jTextPane_properties;
    // End of variables declaration//GEN-END:variables
}
