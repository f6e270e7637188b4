/*
 * Stand-in for the Micro3D v3 model, which no registry serves: it reads the model resource's
 * bytes and parses nothing; the stand-in Graphics3D draws every figure as one marker.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A 3D model loaded from a resource.
 */
public class Figure {
    /**
     * The model's bytes, kept unparsed.
     */
    private final byte[] data;

    /**
     * Reads the resource.
     *
     * @throws IOException
     *             When the resource is missing or cannot be read.
     */
    public Figure(final String name) throws IOException {
        final InputStream in = Figure.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("No resource " + name);
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        this.data = out.toByteArray();
    }
}
