/*
 * Implements a of its parent u. When the argument is an h it delegates to o(); otherwise it reads
 * the argument's field i and rewrites it as another state code. A zero in i is first filled in
 * through access$5600, then 13 becomes 9, 12 becomes 8 and 14 becomes 10. Any other code ends in
 * an IllegalStateException whose message joins four strings from z with details read from the
 * argument. The static block fills z once, when the class loads.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u {
    private static final String[] z;

    // Decodes the message parts used in the error text below.
    static {
        // Slots are written in the order 0, 1, 2, 3, and z is assigned only after the fourth, so z
        // never points at a partly filled table.
        String[] table = new String[4];
        String text = "";
        int step = -1;
        String[] result = table;
        int index = 0;
        outer: while (true) {
            char[] chars = text.toCharArray();
            int length = chars.length;
            int pos;
            int decoded;
            // Strings of at most one character enter the XOR loop at once. Longer ones first fail
            // the length <= pos check at pos 0 and then enter it, so each character is XORed
            // either way.
            if (length <= 1) {
                pos = 0;
                decoded = 0;
            } else {
                pos = 0;
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    int current = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key repeats every five positions: position 7 gives 7 % 5 = 2 and key
                        // 27, and position 10 gives 0 and key 84.
                        switch (current % 5) {
                            case 0:
                                key = 84;
                                break;
                            case 1:
                                key = 111;
                                break;
                            case 2:
                                key = 27;
                                break;
                            case 3:
                                key = 11;
                                break;
                            default:
                                key = 63;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = current + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        current = pos;
                        pos = length;
                    }
                    decoded = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // step starts at -1, so the default branch fills slot 0. Each later branch
                    // moves index and step on by one, until case 2 fills slot 3 and publishes the
                    // array.
                    switch (step) {
                        case 0:
                            table[index] = value;
                            text = "";
                            index = 2;
                            table = result;
                            step = 1;
                            continue outer;
                        case 1:
                            table[index] = value;
                            index = 3;
                            table = result;
                            text = "";
                            step = 2;
                            continue outer;
                        case 2:
                            table[index] = value;
                            z = result;
                            break outer;
                        default:
                            table[index] = value;
                            text = "";
                            index = 1;
                            table = result;
                            step = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }

    @Override
    public final void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
        } else {
            int peeked = reader.i;
            if (peeked == 0) {
                // Zero means no code is held yet, so access$5600 supplies one before the mapping
                // below.
                peeked = a.access$5600(reader);
            }
            if (peeked == 13) {
                reader.i = 9;
            } else if (peeked == 12) {
                reader.i = 8;
            } else {
                if (peeked != 14) {
                    throw new IllegalStateException(new StringBuilder(z[1]).append(reader.f()).append(z[0])
                            .append(a.access$7500(reader)).append(z[2]).append(reader.u()).append(z[3])
                            .append(reader.q()).toString());
                }
                reader.i = 10;
            }
        }
    }
}
