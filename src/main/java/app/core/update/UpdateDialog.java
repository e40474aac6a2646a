package app.core.update;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Dialog for the update routine.
 */
public class UpdateDialog extends javax.swing.JDialog 
{
    // Locale-specific messages
    private final static ResourceBundle messages = ResourceBundle.getBundle("resources/updater");
    
    // Current version
    private String currentVersion = "";
    
    // Directory and filename where the update should be stored
    protected String targetDir = "";
    protected String targetName = "";
    
    // URL of the update to be downloaded
    protected String downloadUrl = "";
    
    // Latest available version
    protected String latestVersion = "";
    
    // Formatted size of the update
    protected String sizeText = "";
    
    // Formatting of the file size in the dialog
    private java.text.NumberFormat numberFormat;
    
    // Maximum value for the progress bar
    private int totalSize = 0;
    
    // Fonts
    public static Font plainFont;
    public static Font boldFont;
    
    // Operating system name
    public static String osName = System.getProperty("os.name");
    
    private Frame owner;

    /** Creates new UpdateDialog */
    public UpdateDialog(Frame parent, boolean modal) 
    {
        super(parent, modal);
        owner=parent;
        JMenuItem menuItem = new JMenuItem();
        plainFont= menuItem.getFont().deriveFont(Font.PLAIN, 11);
        boldFont= menuItem.getFont().deriveFont(Font.BOLD, 11);
        setFont(plainFont);
        
        initComponents();
        
        numberFormat = java.text.NumberFormat.getNumberInstance();
        numberFormat.setParseIntegerOnly(true);
        numberFormat.setMinimumFractionDigits (0);
        numberFormat.setMaximumFractionDigits (0);
        numberFormat.setGroupingUsed          (true);
    }
    
    /**
     * Set the latest version if available.
     * 
     * @param latestVersion String containing latest released version label
     */
    public void setLatestVersion(String latestVersion) 
    {
        this.latestVersion = latestVersion;
    }
    
    /**
     * Set the dialog's label.
     * @param version Current version
     */
    public void setCurrentVersion(String version) 
    {
        currentVersion = version;
        statusLabel.setText(version);
    }
    
    /**
     * Return the current version.
     * @return String Current version
     */
    public String getCurrentVersion()
    {
        return currentVersion;    
    }

/**
     * Builds the components of the dialog.
     */
    private void initComponents() {
        mainPanel = new javax.swing.JPanel();
        iconLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        downloadButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        progressLabel = new javax.swing.JLabel();
        updatePanel = new javax.swing.JPanel();
        headerLabel = new javax.swing.JLabel();
        statusLabel = new javax.swing.JLabel();
        todoLabel = new javax.swing.JLabel();

        ButtonListener btnListener = new ButtonListener();

        getContentPane().setLayout(new java.awt.GridLayout(1, 0));

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(messages.getString("title"));
        mainPanel.setLayout(null);

        mainPanel.setMaximumSize(new java.awt.Dimension(370, 206));
        mainPanel.setMinimumSize(new java.awt.Dimension(370, 206));
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/images/blau2-48.png")));
        mainPanel.add(iconLabel);
        iconLabel.setBounds(21, 16, 48, 48);

        mainPanel.add(progressBar);
        progressBar.setBounds(21, 98, 335, 18);

        downloadButton.setFont(getFont());
        downloadButton.setText("Download");
        downloadButton.addActionListener(btnListener);
        mainPanel.add(downloadButton);
        downloadButton.setBounds(154, 137, 96, 26);

        cancelButton.setFont(getFont());
        cancelButton.setText(messages.getString("cancel"));
        cancelButton.addActionListener(btnListener);
        mainPanel.add(cancelButton);
        cancelButton.setBounds(260, 137, 96, 26);

        progressLabel.setFont(getFont());
        mainPanel.add(progressLabel);
        progressLabel.setBounds(22, 77, 324, 15);
        
        updatePanel.setLayout(null);
        
        updatePanel.setFocusable(false);
        updatePanel.setRequestFocusEnabled(false);
        updatePanel.setVerifyInputWhenFocusTarget(false);
        updatePanel.setOpaque(false);
        headerLabel.setFont(boldFont);
        headerLabel.setText(messages.getString("update_found"));
        updatePanel.add(headerLabel);
        headerLabel.setBounds(2, 2, 260, 15);
        statusLabel.setFont(getFont());
        statusLabel.setMaximumSize(new java.awt.Dimension(0, 15));
        statusLabel.setMinimumSize(new java.awt.Dimension(0, 15));
        statusLabel.setPreferredSize(new java.awt.Dimension(0, 15));
        updatePanel.add(statusLabel);
        statusLabel.setBounds(2, 17, 284, 15);
        todoLabel.setFont(getFont());
        todoLabel.setText(messages.getString("start_download"));
        updatePanel.add(todoLabel);
        todoLabel.setBounds(2, 35, 278, 15);
        mainPanel.add(updatePanel);
        updatePanel.setBounds(76, 14, 290, 53);
        
        getContentPane().add(mainPanel);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-387)/2, (screenSize.height-206)/2, 387, 206);
    }

    private void onCancel(java.awt.event.ActionEvent e) {
        if (downloadThread!=null && downloadThread.isAlive()) downloadThread.interrupt();
        else dispose();
    }
    
    private void onDownload(ActionEvent evt){
        downloadButton.setEnabled(false);
        startDownload();
    }
    
    @Override
    public void setVisible(boolean loc) {
        if (loc && (owner != null)) {
            Rectangle parentDim = owner.getBounds();
            Rectangle selfDim = getBounds();

            setLocation(parentDim.x + (parentDim.width - selfDim.width) / 2,
                    parentDim.y + (parentDim.height - selfDim.height) / 2);
        }
    	super.setVisible(loc);
    }
    
    //Checks for an update without a previously seen version
    public boolean checkForUpdate(String jarDir, String jarName, String checkurl){
    	return checkForUpdateWithVersion(jarDir,jarName,checkurl,null);
    }

    /**
     * Checks if there is an update and displays a dialog if there is none.
     * It reads an URL where the version number is stored and compares that to
     * the Specification-Version in the manifest file of the installed JAR file.
     * If the new version is greater than the installed one, the dialog is
     * prepared for the download.
     * 
     * @param jarDir Directory of the installed JAR
     * @param jarName File name of the installed JAR
     * @param checkurl URL of the update; the version is read from this URL plus ".txt"
     * @param lastSeenVersion version that counts as no update, or null
     * @return  <B>true</B> if there is an update<BR><B>false</B> if not
     */
    public boolean checkForUpdateWithVersion(
            String jarDir, 
            String jarName, 
            String checkurl, 
            String lastSeenVersion
            ) 
    {
        // Used to determine file size
        java.net.URLConnection con;
        
        // Used to read size and version number
        BufferedReader in;
        
        // Version number
        String version   = "";
        
        // Size of the JAR file on the web server
        int    newSize   = 0;
        
        try 
        {
            // Read the manifest from the installed JAR file
            java.util.jar.Manifest   mf       = new File(jarDir + jarName).isFile() ? new java.util.jar.JarFile(jarDir + jarName).getManifest() : null;
            java.util.jar.Attributes attr;
            
            String versionFinal = this.currentVersion;
            boolean no_version = false;
            
            // The manifest holds the installed version
            if (mf != null)
            {
                attr    = mf.getMainAttributes();
                versionFinal = attr.getValue("Specification-Version");
                if(versionFinal==null) { no_version = true; versionFinal = this.currentVersion; }
            }
            
                
            // Read the current version number from the given URL
            try
            {
                // Open the connection
                con = new java.net.URL(checkurl+".txt").openConnection();
                
                // Initialize reading
                in  = new BufferedReader(
                      new InputStreamReader(
                      con.getInputStream()));
                
                // Read version number
                String strLine = null;
                while ((strLine = in.readLine()) != null) 
                {
                    version  = strLine;
                }

                // Close connection
                in.close();
                
                if (lastSeenVersion != null && version.equals(lastSeenVersion)) {
                	String text = messages.getString("version_ok1") + "\n" + this.currentVersion + messages.getString("version_ok2");
                    String title = messages.getString("no_update");
                    int messageType = JOptionPane.INFORMATION_MESSAGE;
                    JOptionPane.showMessageDialog(owner, text, title, messageType);
                	return false;
                }
                
                 
                // Get the size of the update file itself
                con = new java.net.URL(checkurl).openConnection();
                newSize  = con.getContentLength();
                System.out.println(newSize);
            }
            
            // If ane exception occurs during download of the version
            catch (java.net.UnknownHostException | java.net.ConnectException e) 
            {
                System.out.println("Uhe: "+e);
                
                // Display some information message
                String text        = messages.getString("connect");
                String title       = messages.getString("no_connection");
                int    messageType = JOptionPane.ERROR_MESSAGE;
                
                javax.swing.JOptionPane.showMessageDialog(owner, text, title, messageType);
                
                return false;
            }
            catch (java.net.MalformedURLException e) 
            {
                System.out.println("Mue: "+e);
                return false;
            }
            
            
            // Compare the installed and the latest version
            if (no_version || !version.equals(versionFinal)) //Simple String test to determine that it is a new update
            {
                 // Only versions with the same major number are compared
                 String vn_versionFinal = versionFinal.substring(0,versionFinal.indexOf('.'));
                 String vn_version = version.substring(0,version.indexOf('.'));
                 int vn_versionFinal_num = Integer.parseInt(vn_versionFinal);
                 int vn_version_num = Integer.parseInt(vn_version);
                
                 if(vn_versionFinal_num == vn_version_num)
                 {
                     String[] finalParts = versionFinal.split("\\."), parts = version.split("\\."); //the numbers between the dots, compared one by one
                     
                     System.out.println(versionFinal+" - "+version);
                     for (int i = 1; vn_version_num == vn_versionFinal_num && i < Math.max(finalParts.length, parts.length); i++) {
                         vn_versionFinal_num = i < finalParts.length ? Integer.parseInt(finalParts[i]) : 0;
                         vn_version_num = i < parts.length ? Integer.parseInt(parts[i]) : 0;
                     }
                     
                     if (vn_version_num > vn_versionFinal_num) {
                        // Store those important folks
                        targetDir       = jarDir;
                        targetName      = jarName;
                        downloadUrl     = checkurl;
                        latestVersion   = version;
                        totalSize       = newSize;
                        sizeText        = numberFormat.format(newSize);
                        
                        // The progress bar runs up to the file size
                        progressBar.setMaximum(newSize);
                        
                        // Version number and file size in the dialog
                        statusLabel.setText(this.currentVersion+" "+latestVersion+" ("+sizeText+" Byte)");
                        
                        return true;
                    }
                 }
            }
        } 
        
        // Some output if an error occurs
        catch (Exception e) 
        {
            System.out.println(e);
            JOptionPane.showMessageDialog(owner, messages.getString("error_read"), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // Display some information message
        String text        = messages.getString("version_ok1") + "\n" + this.currentVersion + messages.getString("version_ok2");
        String title       = messages.getString("no_update");
        int    messageType = JOptionPane.INFORMATION_MESSAGE;
        
        JOptionPane.showMessageDialog(owner, text, title, messageType);
        
        return false;
    }
    
    // Actually download that file
    private void startDownload() 
    {
        final int total = totalSize;
        
        cancelButton.setText("Stop");
        try
        {
            downloadThread = new Thread() {
                // The file
                DataOutputStream outFile   = null;
                
                // Next byte from server
                byte   bNext;    
                
                // Total size and count of downloaded bytes as text
                String nText    = numberFormat.format(total);
                String dledText = "0";
                
                // Set when the end of the stream is reached
                boolean complete = false;
                
                    
                @Override
                public void run() {
                    try 
                    {
                        java.net.URL          u = new java.net.URL(downloadUrl);
                        try
                        {
                            // The net connection
                            DataInputStream inNet = new DataInputStream(u.openStream());
                        
                            // Open the file to be written
                            outFile = new DataOutputStream(
                                    new java.io.FileOutputStream (targetDir + targetName + ".dl"));
                        
                            try 
                            {
                                // Slice size. We divide the progress bar in 1.000 slices
                                int slice     = total/1000;
                                int atNext    = slice;
                                int bytesRead = 0;
                                // Read the next byte from the net stream
                                while (!isInterrupted())
                                {
                                    bNext = inNet.readByte();
                                    outFile.writeByte(bNext);
                                    ++bytesRead;
                                    
                                    // Update progress bar after each slice
                                    if (bytesRead == atNext) 
                                    {
                                        atNext += slice;
                                        
                                        progressBar.setValue(bytesRead);
                                        dledText = numberFormat.format(bytesRead);
                                        progressLabel.setText (messages.getString("received")+
                                                               dledText
                                                               +" "+messages.getString("of")+nText+" Byte.");
                                    }
                                }
                            } 
                            // When the update has been loaded
                            catch(EOFException e) 
                            {
                                complete = true;
                                progressBar.setValue(total);
                                progressLabel.setText (messages.getString("received")+
                                                       nText+" "+messages.getString("of")+nText+" Byte.");        
                            }
                        }	//if any error occurs during reading, error message appears
	                    catch(Exception e)
	                    {
	                        JOptionPane.showMessageDialog(owner, messages.getString("error_read"),
	                                                      messages.getString("error"), JOptionPane.ERROR_MESSAGE);  
	                    }
                    }
                    catch (MalformedURLException muex)
                    {  
                        // handled by the cleanup below
                    }
                    finally
                    {
                        downloadButton.setEnabled(true);
                        try
                        {
                            if (outFile != null)
                            {
                                outFile.flush();//first part is done, close the outFile
                                outFile.close();
                            }
                            
                            File create_file = new File(targetDir + targetName + ".dl");
                            if(create_file.exists())
                            {
                                long real_file_length = create_file.length();
                                if(!complete || total >= 0 && total != real_file_length) //If the file was not totally downloaded
                                {
                                    progressBar.setValue(0);
                                    progressLabel.setText(messages.getString("received"));
                                    create_file.delete();
                                    cancelButton.setText (messages.getString("cancel"));
                                }
                                else
                                {
                                    //the download is complete
                                   headerLabel.setText (messages.getString("complete"));
                                   todoLabel.setText (messages.getString("todo2"));
                                   downloadButton.setVisible(false);
                                 
                                   cancelButton.setText (messages.getString("finish"));
                                }
                            }
                        }
                        catch(IOException ioex){
                            //do nothing
                        }
                    }
                }
            };
          downloadThread.start();
        }
        // Ups, there's a problem, display some error message
        catch (Exception e) 
        {
            // Change button text
            cancelButton.setText (messages.getString("cancel"));
            
            JOptionPane.showMessageDialog(
                owner,
                messages.getString("error_read"),
                messages.getString("error"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    private class ButtonListener implements java.awt.event.ActionListener{
        public void actionPerformed(ActionEvent evt){
            if(evt.getSource()==downloadButton){
                onDownload(evt);
            }
            else if(evt.getSource()==cancelButton){
                onCancel(evt);
            }
        }
    }

    // Components of the dialog
    protected javax.swing.JButton cancelButton;
    protected javax.swing.JButton downloadButton;
    protected javax.swing.JPanel mainPanel;
    
    protected javax.swing.JLabel statusLabel;
    protected javax.swing.JLabel progressLabel;
    protected javax.swing.JLabel todoLabel;
    protected javax.swing.JLabel headerLabel;    
    protected javax.swing.JPanel updatePanel;
    
    protected javax.swing.JLabel iconLabel;
    protected javax.swing.JProgressBar progressBar;
    
    private Thread downloadThread = null;

    
}
