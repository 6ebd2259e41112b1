/*
 * Validates local@host address strings and, separately, host names and IPv4/IPv6 literals.
 * isValidAddress splits the string at its last '@', checks the local part with isDotAtom and the
 * host with isValidDomain, which picks isIpv4, isIpv6 or the HostNameRules checks. The patterns
 * are compiled once as static fields; every check but the interface method is static, and that one
 * is reached through INSTANCE. Malformed input yields false, but isValidDomain and the IP checks
 * expect a non-null string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HostValidator implements IpAddressCheck {
    public static final Pattern USER_AT_HOST_PATTERN = Pattern.compile("^\\s*?(.+)@(.+?)\\s*$");
    public static final Pattern BRACKETED_PATTERN = Pattern.compile("^\\[(.*)\\]$");
    /**
     * Dot-separated atoms, each either a run of backslash-escaped chars, apostrophes and chars
     * other than whitespace, controls and the listed specials, or a double-quoted string; leading
     * whitespace is allowed.
     */
    public static final Pattern DOT_ATOM_PATTERN = Pattern.compile("^\\s*(((\\\\.)|[^\\s\\p{Cntrl}\\(\\)<>@,;:'\\\\\\\"\\.\\[\\]]|')+|(\"[^\"]*\"))(\\.(((\\\\.)|[^\\s\\p{Cntrl}\\(\\)<>@,;:'\\\\\\\"\\.\\[\\]]|')+|(\"[^\"]*\")))*$");

    public static final HostValidator INSTANCE = new HostValidator();

    /**
     * Checks an address of the form local@host: the local part must be a dot-atom of at most
     * 64 characters, the host a bracketed IPv4/IPv6 literal or a host accepted by {@link HostNameRules}.
     *
     * @param address the address to check
     * @return true if the address is valid
     */
    @Override
    public boolean isValidAddress(String address) {
        if (address == null) {
            return false;
        }

        // A trailing dot fails at once, before any host check runs.
        if (address.endsWith(".")) {
            return false;
        }

        Matcher matcher = USER_AT_HOST_PATTERN.matcher(address);
        if (!matcher.matches()) {
            return false;
        }

        String host = matcher.group(2);
        if (!isDotAtom(matcher.group(1))) {
            return false;
        }

        return isValidDomain(host);
    }

    public static boolean isValidDomain(String hostname) {
        Matcher matcher = BRACKETED_PATTERN.matcher(hostname);

        if (matcher.matches()) {
            String ipAddress = matcher.group(1);

            return isIpv4(ipAddress) || isIpv6(ipAddress);
        } else {
            return HostNameRules.isValidHost(hostname)
                    || HostNameRules.isValidAddress(hostname);
        }
    }

    /**
     * Checks that there are four dot-separated segments. Each must be a non-empty unsigned decimal
     * no greater than 255 with no leading zero, so "01" fails.
     */
    public static boolean isIpv4(String ipAddress) {

        String[] segments = ipAddress.split("\\.");
        if (segments.length != 4) {
            return false;
        }

        for (int i = 0; i <= 3; i++) {
            String seg = segments[i];
            // Requiring a leading digit rejects signed forms such as "+1" or "-0", which parseInt
            // would otherwise accept.
            if (seg == null || seg.length() == 0 || !Character.isDigit(seg.charAt(0))) {
                return false;
            }

            try {
                if (Integer.parseInt(seg) > 255) {
                    return false;
                }
            } catch (NumberFormatException nfe) {
                return false;
            }

            // Checked after the range test, so "0" passes while "01" or "00" fail.
            if (seg.length() > 1 && seg.startsWith("0")) {
                return false;
            }
        }

        return true;
    }

    public static boolean isIpv6(String input) {
        // At most one "::" is allowed, and a lone colon at either end is rejected while "::" at
        // either end is allowed.
        boolean containsContraction = input.contains("::");
        if (containsContraction && input.indexOf("::") != input.lastIndexOf("::")) {
            return false;
        }

        if ((input.startsWith(":") && !input.startsWith("::"))
                || (input.endsWith(":") && !input.endsWith("::"))) {
            return false;
        }

        String[] octets = input.split(":");
        // split drops trailing empty strings and gives two leading empties for "::x", so the list
        // is adjusted to hold one empty entry marking the contraction: "1::" becomes ["1",""] and
        // "::1" becomes ["","1"].
        if (containsContraction) {
            final List<String> octetList = new ArrayList<String>(Arrays.asList(octets));

            if (input.endsWith("::")) {
                octetList.add("");
            } else if (input.startsWith("::") && !octetList.isEmpty()) {
                octetList.remove(0);
            }

            octets = octetList.toArray(new String[octetList.size()]);
        }

        if (octets.length > 8) {
            return false;
        }

        int validOctets = 0;
        int emptyOctets = 0;

        for (int index = 0; index < octets.length; index++) {
            String octet = octets[index];

            // Two empty entries in a row fail; a single one is the contraction marker.
            if (octet.length() == 0) {
                emptyOctets++;
                if (emptyOctets > 1) {
                    return false;
                }
            } else {
                emptyOctets = 0;
                if (octet.contains(".")) {
                    if (!input.endsWith(octet)) {
                        return false;
                    }

                    if (index > octets.length - 1 || index > 6) {
                        // IPV4 occupies last two octets
                        return false;
                    }

                    if (!isIpv4(octet)) {
                        return false;
                    }

                    validOctets++;
                } else {
                    // Hex groups hold up to four digits and are parsed base 16.
                    if (octet.length() > 4) {
                        return false;
                    }

                    Integer octetInt = null;
                    try {
                        octetInt = Integer.valueOf(octet, 16);
                    } catch (NumberFormatException e) {
                        return false;
                    }

                    if (octetInt < 0 || octetInt > 0xffff) {
                        return false;
                    }
                }
            }

            // Every entry adds one, including the empty contraction marker.
            validOctets++;
        }

        // Without "::" the groups must total eight, e.g. "1:2:3:4:5:6:7:8" or six hex groups plus
        // an IPv4 tail; with "::" fewer pass.
        if (validOctets < 8 && !containsContraction) {
            return false;
        }

        return true;
    }


    public static boolean isDotAtom(String token) {
        // The 64-character cap on the local part is checked before the regex runs.
        if (token == null || token.length() > 64) {
            return false;
        }

        return DOT_ATOM_PATTERN.matcher(token).matches();
    }
}
