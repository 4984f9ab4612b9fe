/*
 * Tests that ErrorUtils.parseError turns a failed Retrofit response into an APIError for each body
 * shape. The shapes are a JSON object with message and statusCode, a JSON array of strings joined
 * by newlines, a JSON string with its quotes removed, plain text taken as is, and an empty body.
 */
package android.padidar.madarsho.Network;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Response;

public class ErrorUtilsTest {

    private static APIError parse(int code, String body) {
        return ErrorUtils.parseError(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void readsEachKindOfErrorBody() {
        APIError object = parse(400, "{\"message\":\"user not exists\",\"statusCode\":400}");
        assertEquals("user not exists", object.message());
        assertEquals(400, object.status());
        assertEquals("کد وارد شده صحیح نیست.", parse(400, "[\"کد وارد شده صحیح نیست.\"]").message());
        assertEquals("first\nsecond", parse(400, "[\"first\",\"second\"]").message());
        assertEquals("quoted", parse(500, "\"quoted\"").message());
        assertEquals("Invalid wantedTabId 12", parse(404, "Invalid wantedTabId 12").message());
    }

    @Test
    public void emptyBodyGivesAnEmptyMessage() {
        APIError empty = parse(401, "");
        assertEquals("", empty.message());
        // With an empty body the status is still 401, so it follows the HTTP code when the body
        // supplies none.
        assertEquals(401, empty.status());
    }
}
