/*
 * Wraps each stream in a reader that decodes with the platform default charset; closing the reader
 * also closes the stream.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

public final class InputStreamReaderFactory implements ReaderFactory {

    public InputStreamReaderFactory() {
    }

    @Override
    public final InputStreamReader createReader(InputStream inputStream) {
        return new InputStreamReader(inputStream);
    }
}
