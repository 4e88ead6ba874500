// Stand-in for an obfuscated JWT NumericDate class: hands on to jose4j's NumericDate.
package n;

import org.jose4j.jwt.NumericDate;

public class b_2 {
    final NumericDate date;

    private b_2(NumericDate date) {
        this.date = date;
    }

    /** Now. */
    public static b_2 c() {
        return new b_2(NumericDate.now());
    }

    /** Adds seconds. */
    public void a(long seconds) {
        date.addSeconds(seconds);
    }
}
