/*
 * Unchecked error that carries a category string (GENERIC, DATABASE, SERVER or VALIDATION) and a
 * message. The category comes either from the caller or from the type of a wrapped exception. Both
 * values are kept in this class's own fields and never passed to RuntimeException, so toString is
 * the shown way to read them back.
 */
package net.dornevio.obd.reader.exception;

import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;

import retrofit.RetrofitError;

public class ObdReaderException extends RuntimeException {
    private static final long serialVersionUID = 7994687145113691790L;
    
    public static final String GENERIC = "GENERIC"; 
    public static final String DATABASE = "DATABASE"; 
    public static final String SERVER = "SERVER"; 
    public static final String VALIDATION = "VALIDATION";
    
    private String type;
    private String message;

    public ObdReaderException(String message) {
        super();
        
        this.type = GENERIC;
        this.message = message;
    }

    public ObdReaderException(String type, String message) {
        super();
        
        this.type = type;
        this.message = message;
    }

    /**
     * Picks the category by checking the wrapped exception's type: SQLite errors give DATABASE, a
     * RetrofitError gives SERVER, anything else gives GENERIC.
     */
    public ObdReaderException(Exception e) {
        super();
        
        if (e instanceof SQLException) {
            this.type = DATABASE;
        }
        else if (e instanceof SQLiteConstraintException) {
            this.type = DATABASE;
        }
        else if (e instanceof RetrofitError) {
            this.type = SERVER;
        }
        else {
            this.type = GENERIC;
        }
        
        // Copies only the message text, which can be null; the wrapped exception is not kept as a
        // cause.
        this.message = e.getMessage();
    }

    @Override
    public String toString() {
        return "ObdReaderException [type=" + type + ", message=" + message + "]";
    }
}
