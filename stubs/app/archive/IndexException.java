// Stand-in for the WordNet library's database error; carries the extjwnl failure as its cause.
package app.archive;

public class IndexException extends Exception {

    public IndexException(String message, Throwable cause) {
        super(message, cause);
    }
}
