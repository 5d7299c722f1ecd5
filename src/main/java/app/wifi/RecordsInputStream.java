/*
 * Deserializes one object from a stream while allowing only the ArrayList, AttendanceEntry2 and
 * String classes to be resolved. readRecords then checks that the top object is a list and that
 * each element is an AttendanceEntry2 before casting. The constructor reads the stream header at
 * once, so it is built on a stream the peer is already writing to.
 */
package app.wifi;

import app.attendance2.AttendanceEntry2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * Reads the attendance rows a peer sends over Wi-Fi Direct: an ArrayList of AttendanceEntry2.
 * Any other class in the stream is refused before it is created.
 */
public class RecordsInputStream extends ObjectInputStream {

    public RecordsInputStream(InputStream in) throws IOException {
        // ObjectInputStream reads and checks the serialization header here, so construction blocks
        // until the peer has sent it.
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String name = desc.getName();
        // Names must match exactly, so a subclass of an allowed type is refused too, and the
        // failure happens before any object of that class is created.
        if (!name.equals(ArrayList.class.getName()) && !name.equals(AttendanceEntry2.class.getName())
                && !name.equals(String.class.getName())) {
            throw new InvalidClassException(name, "Not part of an attendance message");
        }
        return super.resolveClass(desc);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<AttendanceEntry2> readRecords() throws IOException, ClassNotFoundException {
        Object records = readObject();
        if (!(records instanceof ArrayList)) {
            throw new InvalidObjectException("Not a list of attendance rows");
        }
        // An empty list passes; a null element fails the instanceof test and is refused like any
        // other type.
        for (Object entry : (ArrayList<?>) records) {
            if (!(entry instanceof AttendanceEntry2)) {
                throw new InvalidObjectException("Not an attendance row");
            }
        }
        return (ArrayList<AttendanceEntry2>) records;
    }
}
