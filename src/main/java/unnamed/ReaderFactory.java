/*
 * Abstracts how an input stream is wrapped in a character reader.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

public interface ReaderFactory {
  InputStreamReader createReader(InputStream is);
}
