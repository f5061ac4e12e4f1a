/*
 * Stand-in for androidmads.library.qrgenearator.QRGContents of the QR-code generator library,
 * which no registry serves: the one content type the app uses.
 */
package androidmads.library.qrgenearator;

public class QRGContents {

    public static final class Type {
        public static final String TEXT = "TEXT_TYPE";
    }
}
