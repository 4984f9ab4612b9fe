/*
 * A start and end pair kept as strings, either of which may be absent.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.text.TextUtils;

public class StartEnd {
    public String start;

    public String end;

    public StartEnd() {
    }

    public StartEnd(String startDate, String endDate) {
        this.start = startDate;
        this.end = endDate;
    }

    public boolean hasStart() {
        // TextUtils.isEmpty is true for both null and zero-length strings, so either one counts as
        // missing.
        return !TextUtils.isEmpty(start);
    }

    public boolean hasEnd() {
        return !TextUtils.isEmpty(end);
    }

}
