/*
 * Holds an error message and a status code, set together by the two-argument constructor and read
 * through status() and message().
 */
package android.padidar.madarsho.Network;

public class APIError {

    private String message;
    private int statusCode;

    public APIError() {
    }

    public APIError(String mes, int sc) {
        message = mes;
        statusCode = sc;
    }

    public int status() {
        return statusCode;
    }

    public String message() {
        return message;
    }
}
