// Stand-in for the host's command-line argument encoder: only compiled, never called at run time.
package com.mathworks.instutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class CommandLineArgumentEncryptor {

    public static String encodeArgumentObject(Object argument) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(argument);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
