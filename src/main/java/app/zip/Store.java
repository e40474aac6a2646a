package app.zip;

import java.io.ByteArrayOutputStream;

/**
 * The bytes a codec has produced and not yet handed out.
 */
public class Store extends ByteArrayOutputStream
{
}
