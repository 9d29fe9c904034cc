package me.reputation;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves and loads an object by Java serialization; errors go to the caller, which logs them.
 */
public class SLAPI {

    /**
     * Overwrites the file. obj and everything it refers to must be Serializable, or writeObject
     * throws.
     */
    public static void save(Object obj, String path) throws Exception {
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
        oos.writeObject(obj);
        oos.flush();
        oos.close();
    }

    /**
     * Returns whatever object the file holds, and the caller casts it.
     */
    public static Object load(String path) throws Exception {
        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
        Object result = ois.readObject();
        ois.close();
        return result;
    }
}
