/*
 * Checks whether a string is a textual IPv4 or IPv6 address, without any name lookup. isValidIp
 * classifies the characters, strips an IPv6 scope suffix and rewrites an embedded dotted IPv4 tail
 * into two hex groups. It then hands the result to isIpv6 or parseIpv4. isIpv6 counts colons,
 * works out how many zero groups a "::" stands for and parses every group into a 16-byte buffer.
 * isValid then limits the answer to the instance's address family.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class IpAddressValidator implements IpAddressCheck {
    /**
     * Shared validators: the IPv4 one accepts only dotted addresses with no colon, and the IPv6
     * one accepts any valid address that contains a colon.
     */
    public static final IpAddressValidator IPV6_VALIDATOR = new IpAddressValidator(false);
    public static final IpAddressValidator IPV4_VALIDATOR = new IpAddressValidator(true);

    public final boolean ipv4Only;

    public IpAddressValidator(final boolean ipv4Only) {
        this.ipv4Only = ipv4Only;
    }

    //将IPv6加上IPv4的地址转换成IPv6的地址
    public static String mapIpv4ToIpv6(String ipv4Address) {
        final int lastColonIndex = ipv4Address.lastIndexOf(':');
        final String ipv6Prefix = ipv4Address.substring(0, lastColonIndex + 1);
        final String mappedAddress = ipv4Address.substring(lastColonIndex + 1);

        final byte[] addressOctets = parseIpv4(mappedAddress);
        if (addressOctets == null) {
            return null;
        }

        //前两段组成第一个16位分组
        final String hextet6 = Integer.toHexString((addressOctets[0] & 255) << 8 | addressOctets[1] & 255);
        //后两段组成第二个16位分组
        final String hextet7 = Integer.toHexString((addressOctets[2] & 255) << 8 | addressOctets[3] & 255);

        return ipv6Prefix + hextet6 + ":" + hextet7;
    }

    //判断IP地址是否合法
    public static boolean isValidIp(String addr) {
        boolean ipv6 = false;
        boolean ipv4 = false;
        int scopeIndex = -1;

        // Any character that is not a hex digit, dot, colon or percent sign rejects the string at
        // once. This means an empty string or one without a dot or colon ends up false.
        for (int i = 0; i < addr.length(); i++) {
            final char chr = addr.charAt(i);

            if (chr == '.') {
                ipv4 = true;
            } else if (chr == ':') {
                // A colon after a dot means the dotted part is not the last one, which no valid
                // form allows.
                if (ipv4) {
                    return false;
                }
                ipv6 = true;
            } else if (chr == '%') {
                // Scanning stops at the first '%', so characters after it are never checked; they
                // are cut off before IPv6 parsing.
                scopeIndex = i;
                break;
            } else if (Character.digit(chr, 0x10) == -1) {
                return false;
            }
        }

        //校验IPv4 IPv6
        if (ipv6) {
            if (scopeIndex != -1) {
                addr = addr.substring(0, scopeIndex);
            }
            if (ipv4) {
                //将IPv6加上IPv4的地址转换成IPv6的地址
                addr = mapIpv4ToIpv6(addr);
                if (addr == null) {
                    return false;
                }
            }
            return isIpv6(addr);
        } else if (ipv4) {
            // Scope suffixes are valid only on IPv6, so a dotted address carrying one is rejected.
            if (scopeIndex != -1) {
                return false;
            }
            return parseIpv4(addr) != null;
        }

        return false;
    }

    public static boolean isIpv6(final String ipv6Address) {
        int octetCount = 0;

        for (int x = 0; x < ipv6Address.length(); x++) {
            if (ipv6Address.charAt(x) == ':') {
                octetCount++;
            }
        }

        //其合法的地址不能小于2个：也不能大于8个：
        if (octetCount < 2 || octetCount > 8) {
            return false;
        }

        //`::` 省略的全零分组个数
        int ellipsisIndex = 7 - octetCount;
        boolean hasDoubleColon = false;

        for (int x = 0; x < ipv6Address.length() - 1; x++) {
            if (ipv6Address.charAt(x) == ':') {
                if (ipv6Address.charAt(x + 1) != ':') {
                    continue;
                }
                if (hasDoubleColon) {
                    return false;
                }
                hasDoubleColon = true;
                ellipsisIndex++;

                // A leading "::" hides one extra group because parsing skips the first colon; a
                // trailing one ends the string without a last group.
                if (x == 0) {
                    ellipsisIndex++;
                }

                if (x == ipv6Address.length() - 2) {
                    ellipsisIndex++;
                }
            }
        }
        //非法的 以这种  `:2E29:8324:1A56:41CE:419:FA85:2E52:33`格式开头的 少了一个:
        if (ipv6Address.charAt(0) == ':' && ipv6Address.charAt(1) != ':') {
            return false;
        }

        //以单个 : 结尾 非法
        if (ipv6Address.charAt(ipv6Address.length() - 1) == ':' && ipv6Address.charAt(ipv6Address.length() - 2) != ':') {
            return false;
        }

        //有 `::` 时至少要省略一个分组
        if (hasDoubleColon && ellipsisIndex <= 0) {
            return false;
        }

        //没有 `::` 时必须正好 8 个分组
        if (!hasDoubleColon && octetCount + 1 != 8) {
            return false;
        }

        //IPv6一共十六个字节
        final ByteBuffer octetBuffer = ByteBuffer.allocate(16);
        try {
            int startCount = 0;

            //以 `::` 开头时跳过第一个 :
            if (ipv6Address.charAt(0) == ':') {
                startCount = 1;
            }

            // Each pass reads one group ending at the next colon. An empty group means the second
            // colon of "::", which writes the zero groups.
            while (startCount < ipv6Address.length()) {
                //查找 : 出现的位置
                int colonIndex = ipv6Address.indexOf(':', startCount);

                if (colonIndex == -1) {
                    //最后一个分组 截取到字符串末尾
                    colonIndex = ipv6Address.length();
                }

                //遇到 `::` 填充省略的全零分组
                if (ipv6Address.charAt(startCount) == ':') {
                    for (int j = 0; j < ellipsisIndex; j++) {
                        octetBuffer.putShort((short) 0);
                    }
                } else {
                    //解析 16 位的十六进制分组
                    octetBuffer.putShort(parseHexGroup(ipv6Address, startCount, colonIndex));
                }
                startCount = colonIndex + 1;
            }
        } catch (final NumberFormatException e) {
            return false;
        }

        return true;
    }

    //解析IPv6的一个十六进制分组
    public static short parseHexGroup(final String str, final int begin, final int end) {
        int len = end - begin;
        //每一个地址都要小于 等于四位数
        if (len <= 0 || len > 4) {
            throw new NumberFormatException();
        }

        int value = 0;
        for (int i = begin; i < end; i++) {
            // Each hex digit shifts in 4 bits; "ffff" gives 65535, which the short cast stores as
            // -1 with the same bits.
            value = value << 4 | Character.digit(str.charAt(i), 0x10);
        }
        return (short) value;
    }

    //解析ipv4
    public static byte[] parseIpv4(final String ip) {
        // Counting dots first ensures that exactly four segments exist, so the loop below never
        // runs past the end.
        int count = 0;
        for (int i = 0; i < ip.length(); i++) {
            if (ip.charAt(i) == '.') {
                count++;
            }
        }

        //必须正好4个段
        if (++count != 4) {
            return null;
        }

        int octet = 0;
        int point = 0;
        //定义四个长度组成的IPv4地址
        final byte[] addressBytes = new byte[4];

        //循环四次
        while (octet < 4) {
            //点 的位置
            int nextPoint = ip.indexOf('.', point);
            //假如点不存在 则令其为字符串的结束长度
            if (nextPoint == -1) {
                nextPoint = ip.length();
            }
            try {
                //按  . 截取字符串 最终变成 四段的十进制数字
                //比如  0 102 16 8
                addressBytes[octet] = parseOctet(ip, point, nextPoint);
            } catch (final NumberFormatException e) {
                return null;
            }
            point = nextPoint + 1;
            octet++;
        }
        return addressBytes;
    }

    public static byte parseOctet(final String ip, final int begin, final int end) {
        final int len = end - begin;

        //每段长度为1到3位
        if (len <= 0 || len > 3) {
            throw new NumberFormatException();
        }

        //假如IPv4的其中一个地址 超过一位并且是以 0 开头的 非法
        if (len > 1 && ip.charAt(begin) == '0') {
            throw new NumberFormatException();
        }

        int value = 0;
        for (int i = begin; i < end; i++) {
            value *= 10;
            final int digit = Character.digit(ip.charAt(i), 10);
            if (digit < 0) {
                throw new NumberFormatException();
            }
            value += digit;
        }
        //IPv4的每个地址不能大于 255
        if (value > 0xFF) {
            throw new NumberFormatException();
        }
        // Values from 128 to 255 become negative bytes, for example 200 becomes -56; readers mask
        // with 255 to get them back.
        return (byte) value;
    }

    //判断IP地址是否合法且属于对应的类型
    @Override
    public boolean isValid(final String ipAddress) {
        if (ipAddress == null) return false;
        if (!isValidIp(ipAddress)) {
            return false;
        }
        return this.ipv4Only ? ipAddress.indexOf('.') != -1 && ipAddress.indexOf(':') == -1 : ipAddress.indexOf(':') != -1;
    }
}
