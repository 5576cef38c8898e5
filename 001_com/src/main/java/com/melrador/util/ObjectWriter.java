/*
 * Saves one serializable object to a fixed file in external storage and reads it back. write
 * serializes the whole object into memory and then overwrites the file. read deserializes it while
 * accepting only a set of class-name prefixes. Both swallow every exception and log its message,
 * so callers see a silent no-op or a null result.
 */
package com.melrador.util;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class ObjectWriter {
    public static void write(Object object) {
        // Holding the class lock keeps two writes from interleaving their bytes in the file.
        synchronized (ObjectWriter.class) {
            try {
                // Serializing into memory first means an object that cannot be serialized throws
                // before the file is opened, leaving the old contents intact.
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bout);
                out.writeObject(object);
                out.flush();
                out.close();
                bout.close();
                byte[] bytesOfData = bout.toByteArray();
                FileUtils.checkAndCreateFolder(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/melrador/艾佳生活");

                File file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/melrador/艾佳生活/", "previousData.txt");
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Opening without append truncates, so the file holds only the latest object.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(bytesOfData);
                    fos.flush();
                } finally {
                    fos.close();
                }

            } catch (Exception e) {
                //any exception
                Log.d("ObjectWriter", String.valueOf(e.getMessage()));
            }
        }
    }

    public static Object read() {
        Object obj = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/melrador/艾佳生活/", "previousData.txt");
            FileInputStream fileIn = new FileInputStream(file);
            try {
                // The file lies on shared storage, so only the app's models and the JDK's own
                // classes are read back.
                ObjectInputStream in = new ObjectInputStream(fileIn) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // This check runs for every class descriptor in the stream, including
                        // field types, so one class outside the listed packages fails the whole
                        // read.
                        String name = desc.getName();
                        if (!name.startsWith("com.melrador.model.") && !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
                            throw new InvalidClassException(name, "not a stored filter class");
                        }
                        return super.resolveClass(desc);
                    }
                };
                obj = in.readObject();
                in.close();
            } finally {
                fileIn.close();
            }
        } catch (Exception e) {

            // String.valueOf turns a null message into "null", since Log rejects a null message. A
            // missing file, an unlisted class or a corrupt stream all end here and return null.
            Log.d("ObjectWriter", String.valueOf(e.getMessage()));
        }

        return obj;
    }

}
