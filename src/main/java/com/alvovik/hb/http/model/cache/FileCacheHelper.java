/*
 * Serializes one CacheObject to a file and reads it back with Java object streams. Both methods
 * report failure through the result, false or null, rather than throwing checked exceptions. Both
 * close the object stream first and the file stream second.
 */
package com.alvovik.hb.http.model.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class FileCacheHelper {

    public static boolean saveCacheObject(File saveFile, CacheObject saveObject) {
        boolean result = false;
        // A null file or object returns false without touching disk.
        if (saveFile == null || saveObject == null)
            return result;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Opening the stream truncates any existing file, so a save replaces the previous
            // entry for that key.
            fos = new FileOutputStream(saveFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(saveObject);
            // True is set only after writeObject completes; a non-serializable mObject raises
            // NotSerializableException, an IOException, and leaves false.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing the object stream already closed this stream, and a second close on a
            // FileOutputStream does nothing.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static CacheObject readCacheObject(File readFile) {
        CacheObject result = null;
        if (readFile == null)
            return result;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(readFile);
            ois = new ObjectInputStream(fis);
            // Every checked failure below, from a missing file to a corrupt stream or an unknown
            // class, leaves result null.
            result = (CacheObject) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // fis is closed here when the ObjectInputStream constructor failed and ois stayed
            // null.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
