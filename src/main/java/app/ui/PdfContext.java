package app.ui;

import app.activation.LicenseManager;
import app.macos.MacAppHandler;
import app.pdf.form.FormFiller;
import app.pdf.form.MultiLineToolTipUI;
import app.pdf.form.SettingsStore;

import pdf.FloatRect;
import pdf.PdfColor;
import pdf.StyledFont;
import pdf.TextChunk;
import pdf.stream.FontManager;
import pdf.stream.GraphicsState;
import pdf.stream.PageContext;
import pdf.stream.PdfFont;
import pdf.stream.PdfReader;
import pdf.stream.PdfStamper;
import pdf.stream.TableStyle;
import pdf.stream.TextTable;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Scanner;

import javax.swing.JMenuItem;
import javax.swing.UIManager;

public class PdfContext {

static public String osName = System.getProperty("os.name");
final static int keyLength = 14;
static boolean forceMode = false;
static public boolean enabled = true;
static boolean batchMode = false;
static boolean licenseStateChecked = false;
static public String fSep = File.separator;
static public String fontDir = null;
static public String fontFile = null;
static public String[] fontFamilies;
static public FontManager fontMapper;
static public String userHome = System.getProperty("user.home");
static public Font defaultFont;
final static private ResourceBundle resourceBundle = ResourceBundle.getBundle("resources/info");
static public String inputPath;
private static String hostName = null;

/**
* with a first argument starting with -r2p, fills the form file given
* as second argument and keeps the path of the result
*/
public PdfContext(String args[]) {
// This must run before initFonts, because the Mac fallback reads defaultFont's name.
defaultFont = (new JMenuItem()).getFont().deriveFont(Font.PLAIN, 11.0f);

// startsWith matches both -r2p and -r2ps. A missing form file returns without setting inputPath,
// so it stays null.
if (args.length > 0 && args[0].startsWith("-r2p")) {
if (args.length != 2)
System.exit(1);
try {
File formFile = new File(args[1]);
if (!formFile.exists())
return;
initFonts();
FormFiller formFiller = new FormFiller();
formFiller.fillForm(this, formFile);
inputPath = formFiller.outputPath;
return;
} catch (Exception x) {
System.exit(1);
}
return;
}
}

/**
* starts the application
* @param args <i>-r2p file</i> fills the form and exits, <i>-r2ps file</i> fills the form and opens the result
*/
public static void main(String[] args) {
String[] cmd = args;
if (args.length > 0 && args[0].equals("-r2p")) {
if (args.length != 2)
System.exit(1);
new PdfContext(args);
System.exit(0);
} else if (args.length > 0 && args[0].equals("-r2ps")) {
if (args.length != 2)
System.exit(1);
// With -r2ps the GUI continues and opens the filled output instead of the given arguments.
new PdfContext(args);
cmd = new String[1];
cmd[0] = inputPath;
batchMode = true;
} else
new PdfContext(args);
MultiLineToolTipUI.setFont((Font) UIManager.get("ToolTip.font"));
SettingsStore.loadDefaultProperties();
// A missing or non-numeric laf value throws here, outside the try.
int laf = Integer.parseInt(SettingsStore.getProperty("laf"));
try {
if (laf == 0) //system, else cross-platform
UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
else
UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
} catch (Exception e) {
}
// The host name goes to LicenseManager before the splash asks it for company and user.
hostName = getHostName3();
LicenseManager.setHostName(hostName);
SplashFrame splashFrame = new SplashFrame();
if (splashFrame != null) {
enabled = splashFrame.isDemoMode();
String company = LicenseManager.getCompany();
splashFrame.setDetail(company);
String uName = LicenseManager.getUserName();
splashFrame.setUserValue(uName);
splashFrame.setVisible(true);
}
SelectionManager selectionManager = new SelectionManager();
MainFrame appFrame = new MainFrame(splashFrame, cmd);
if (appFrame != null) {
try {
if (osName.startsWith("Mac")) {
System.out.println("Init Crossreference");
MacAppHandler.install(appFrame);
}
} catch (Exception x) {
}
selectionManager.addWindow(appFrame);
selectionManager.setActiveWindow(appFrame);
appFrame.setSelectionManager(selectionManager);
if (!batchMode)
appFrame.showWelcome();
if (batchMode) {
appFrame.batchMode = true;
// Fonts prepared by initFonts in the constructor are handed to the frame only in batch mode.
MainFrame.fontMapper = fontMapper;
appFrame.fontDir = fontDir;
try {
// createTempFile reserves a unique name in the default temp directory.
File tempFile = File.createTempFile("ofd", null, null);
appFrame.tempDir = tempFile.getParent() + fSep + tempFile.getName();
tempFile.delete(); //replace the temp file by a directory of the same name
File parentDir = new File(appFrame.tempDir);
parentDir.mkdir();
appFrame.openInput(inputPath);
} catch (IOException iox) {
splashFrame.dispose();
System.exit(-1);
}
}
appFrame.setVisible(true);
} else {
splashFrame.dispose();
System.exit(-1);
}
} //main

/**
* manage demo mode etc
*/
public void checkAlerts() { //<<< alerts
String alertKey;
boolean doAlert = false; //if no alert
// Checks run in this order and stop at the first match. On the second check, results other than
// alert0, alert1, alert3 and alert4 leave enabled and forceMode unchanged.
if (LicenseManager.checkLicense(42, keyLength).equals("alert0")) {
enabled = false;
} else if ((alertKey = LicenseManager.checkLicense(28, keyLength)).equals("alert0")) {
doAlert = true;
enabled = false;
} else if (alertKey.equals("alert1")) {
enabled = true;
if (LicenseManager.checkLicense(57, keyLength).equals("alert0")) {
enabled = false;
doAlert = forceMode = true;
}
} else if (alertKey.equals("alert3") || alertKey.equals("alert4"))
if (LicenseManager.checkLicense(57, keyLength).equals("alert0")) {
enabled = false;
forceMode = true;
} else
enabled = forceMode = true;
} //alerts

/**
* set fonts for Pdf document.
*/
static void initFonts() { //<<< initFonts
// Only the first call does the setup; later calls keep the existing mapper and paths.
if (fontMapper != null)
return;
if (osName.startsWith("Windows")) {
String inFont;
// The first three characters of user.home are taken as the drive root. "C:\Users\me" gives
// "C:\\windows\fonts".
inFont = userHome.substring(0, 3) + "\\windows\\fonts";
if (new File(inFont).exists()) {
fontFile = inFont + fSep + "arial.ttf";
fontDir = inFont;
} else {
inFont = userHome.substring(0, 3) + "\\winnt\\fonts";
if (new File(inFont).exists()) {
fontFile = inFont + fSep + "arial.ttf";
fontDir = inFont;
}
}
} else if (osName.startsWith("Mac")) {
String inFont;
inFont = "/Library/Fonts/Arial Unicode.ttf";
if (new File(inFont).exists()) {
fontFile = inFont;
fontDir = "/Library/Fonts";
} else {
inFont = "/System/Library/Fonts/Arial Unicode.ttf";
if (new File(inFont).exists()) {
fontFile = inFont;
fontDir = "/System/Library/Fonts";
}
}
// Without Arial Unicode, the default font's name is used as fontFile in the first fonts folder
// that exists.
if (fontDir == null) {
if (new File("/Library/Fonts").exists()) {
fontFile = defaultFont.getName();
fontDir = "/Library/Fonts";
} else if (new File("/System/Library/Fonts").exists()) {
fontFile = defaultFont.getName();
fontDir = "/System/Library/Fonts";
}
}
} else if (osName.startsWith("Linux")) {
String inFont;
inFont = "/Library/Fonts/Arial.ttf";
if (new File(inFont).exists()) {
fontFile = inFont;
fontDir = "/Library/Fonts";
} else {
inFont = "/System/Library/Fonts/Arial.ttf";
if (new File(inFont).exists()) {
fontFile = inFont;
fontDir = "/System/Library/Fonts";
} else {
inFont = "/usr/X11R6/lib/X11/fonts/truetype/Arial.ttf";
if (new File(inFont).exists()) {
fontFile = inFont;
fontDir = "/usr/X11R6/lib/X11/fonts/truetype";
}
}
}
}
// On other systems, or when no folder matched, fontDir is still null here.
GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
fontFamilies = ge.getAvailableFontFamilyNames();
fontMapper = new FontManager();
fontMapper.setFontDirectory(fontDir);
} //initFonts

/**
* add header/footer and watermark demo string to every page
* @param stamper PdfStamper
* @param pdfReader PdfReader
*/
public static void addStamps(PdfStamper stamper, PdfReader pdfReader) {
//add stamps to document

try { //<<< addStamp header
PdfColor blue = new PdfColor(0, 0, 255);
PdfColor red = new PdfColor(255, 0, 0);
StyledFont pdfFont = new StyledFont(1, 12.0f, 0, blue);
StyledFont font1 = new StyledFont(1, 12.0f, 0, red);
String www = resourceBundle.getString("www");
String wm = resourceBundle.getString("wm");
TextTable tt2 = new TextTable(3);
TableStyle ts = tt2.getStyle();
ts.setBorder(0);
ts.setAlignment(1);
ts.setPadding(5);

if (www == null || www.length() == 0)
www = "www.docsuite.example";
TextChunk wwwChunk = new TextChunk(www, pdfFont);
if (wm == null || wm.length() == 0)
wm = "This will be removed in registered Program";
TextChunk wmChunk = new TextChunk(wm, font1);
tt2.addChunk(wwwChunk);
tt2.addChunk(wmChunk);
// The same link chunk fills the first and third cells, around the watermark text. Column widths
// 18/60/18 keep the middle cell widest.
tt2.addChunk(wwwChunk);
int colWidths[] = {18, 60, 18};
tt2.setColumnWidths(colWidths);
FloatRect pageRect;
float top, bottom;
int pageCount = pdfReader.pageCount();
String demoStr = "\nDocSuite Demo";
for (int i = 1; i <= pageCount; i++) {
PageContext pc2 = stamper.getPageContext(i);
pc2.saveState();
pdfReader.selectPage(i);
pageRect = pdfReader.getPageRect(i);
// The width is reset on every page because pages of one document may differ in size.
tt2.setTableWidth(pageRect.getWidth());
top = pageRect.getTop() - 10;
bottom = pageRect.getBottom() + 10;
tt2.drawCell(0, -1, pageRect.getLeft(), top, pc2);
// The y passed to drawCell is the table's top edge, so the footer starts one table height above
// the bottom margin.
tt2.drawCell(0, -1, pageRect.getLeft(), bottom + tt2.getHeight(), pc2);
pc2.restoreState();

PdfFont pdfFont1 = PdfFont.createFont("Helvetica", "Cp1252", false);
// setup the graphical state of the page
GraphicsState state = new GraphicsState();
state.setLineWidth(0.5f);
//stamp demo string diagonally
float fSize = (float) Math.sqrt(pageRect.getWidth() * pageRect.getWidth() + pageRect.getHeight() * pageRect.getHeight()) / 12.8f; //size of demo
float sw = pdfFont1.stringWidth(demoStr, fSize); //width of demo
// This is the diagonal's angle against the page width, about 52.3 degrees for 612 x 792. A zero
// width gives an infinite ratio and a right angle.
float theta = (float) Math.atan(pageRect.getHeight() / pageRect.getWidth()); //angle of the page diagonal
float ct = (float) Math.cos(theta);
float mst = (float) -Math.sin(theta);
float st = (float) Math.sin(theta);
float cst = (float) Math.cos(theta);
// The offsets step back half the string width along the baseline and half the font size across it.
// This places the middle of the string on the page centre added in setTextMatrix.
float xoffset = (float) (-Math.cos(theta) * sw / 2.0 - Math.sin(theta) * fSize / 2.0); //center demo horiz
float yoffset = (float) (Math.sin(theta) * sw / 2.0 - Math.cos(theta) * fSize / 2.0); //center demo vert

pc2.saveState();
pc2.applyState(state);
pc2.beginText();
pc2.setFont(pdfFont1, fSize);
pc2.setFillColor(Color.lightGray);
pc2.setTextMatrix(ct, mst, st, cst, xoffset + pageRect.getWidth() / 2.0f, yoffset + pageRect.getHeight() / 2.0f);
pc2.showText(demoStr);
pc2.endText();
pc2.restoreState();
}
} catch (Exception x) {
} //addStamp header
} //addStamps

/**
* determine the script number of the first non-Latin character's Unicode block.
* @param text String
* @return -1 if empty, 1 latin, 2 greek, 3 cyrillic, 4 armenian, 5 hebrew/arabic etc., 6 from U+0900 on
*/
public static int scriptType(String text) { //<<< scriptType
if (text == null || text.length() == 0)
return -1;
char[] chars = text.toCharArray();
for (int i = 0; i < chars.length; i++) //exit after match script
if (chars[i] >= 0x0370 && chars[i] < 0x0400)
return 2;
else if (chars[i] >= 0x0400 && chars[i] < 0x0530)
return 3;
else if (chars[i] >= 0x0530 && chars[i] < 0x0590)
return 4;
else if (chars[i] >= 0x0590 && chars[i] < 0x0900)
return 5;
else if (chars[i] >= 0x0900)
return 6;
return 1;
} //scriptType

/**
* get the network hostname of the current computer
* from COMPUTERNAME, HOSTNAME, the hostname command or the local address
*
* @return String hostName, "localhost" if error
*/

private static String getHostName3() {
String hostName = "localhost";
Map<String, String> env = System.getenv();
try {
// Sources are tried in order: COMPUTERNAME, HOSTNAME, the hostname command, then the local
// address. If the command cannot start, the outer catch keeps "localhost".
if (env.containsKey("COMPUTERNAME"))
hostName = env.get("COMPUTERNAME");
else if (env.containsKey("HOSTNAME"))
hostName = env.get("HOSTNAME");
else if ((hostName = runCommand("hostname")) != null)
hostName = hostName.replace("\r", "").replace("\n", "");
else {
try {
hostName = InetAddress.getLocalHost().getHostName();
} catch (UnknownHostException e) {
System.out.println("No hostname");
}
}
} catch (Exception ioe) {
//leave as localhost
}
return hostName;
}

/**
* run a cmd process
*
* @param cmd command line to run
* @return the whole output of the process, "" if none
* @throws IOException if the process cannot be started
*/
public static String runCommand(String cmd) throws IOException {
Process p = Runtime.getRuntime().exec(cmd);
InputStream is = p.getInputStream();
// The delimiter \A matches only the start of input, so the whole output is read as one token.
java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
return s.hasNext() ? s.next() : "";
}

}
