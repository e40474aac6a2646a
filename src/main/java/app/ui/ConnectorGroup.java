package app.ui;

/**
 * The group a link area belongs to (LinkArea keeps it as pageLayout). Links are
 * not grouped yet, so it holds nothing.
 */
public class ConnectorGroup {
}
