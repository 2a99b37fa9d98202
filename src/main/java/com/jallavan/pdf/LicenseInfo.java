/*
 * Checks a license stored as Java properties and reduces it to one of four status codes. An MD5
 * digest is taken over the name, type, product, order number and expiration fields, padded to
 * equal length and interleaved byte by byte, and it must equal the "key" property; otherwise the
 * status is the same as for no license. A matching key is then judged by its expiration date, its
 * type and a fixed set of refused keys. Status is fixed at construction, and the short accessors
 * read it or the stored properties, including a parsed expiration date that the check itself adds.
 */
package com.jallavan.pdf;

import com.jallavan.util.MiscUtilities;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseInfo {

    public static final Log log = LoggingRegistry.getLog(LicenseInfo.class);

    /**
     * Shared by insertNoise for both the inserted characters and their positions.
     */
    private static final Random random = new Random();

    /**
     * Status codes: only VALID and EVAL count as usable in iv(); IN_USE is also what unlicensed()
     * and a mismatched key yield.
     */
    private static final int VALID = 0;
    private static final int EVAL = 1;
    private static final int EXPIRED = 2;
    private static final int IN_USE = 3;

    /**
     * Owned by this object; determineStatus may add an "expDtObj" entry to it before it is stored.
     */
    private final Properties properties;
    /**
     * Fixed at construction and never rechecked, so an evaluation that passes its date while in
     * use still reads as EVAL.
     */
    protected final int status;

    /**
     * Empty properties, so every string accessor returns "" and ed() returns null.
     */
    private LicenseInfo() {
        properties = new Properties();
        status = IN_USE;
    }

    /**
     * determineStatus runs first because it throws when "key" is absent and, for a matched key
     * with an expiration date, adds the "expDtObj" entry that ed() reads back.
     */
    LicenseInfo(Properties properties) {
        this.status = determineStatus(properties);
        this.properties = properties;
    }

    /**
     * Properties.load leaves the stream open, so the caller closes it; load errors surface as
     * IOException, while a missing key surfaces from the constructor as IllegalStateException.
     */
    public static LicenseInfo read(InputStream inputStream) throws IOException {
        Properties props = new Properties();
        props.load(inputStream);
        return new LicenseInfo(props);
    }

    public static LicenseInfo unlicensed() {
        return new LicenseInfo();
    }

    /**
     * True only for an "Evaluation" license whose date had not passed when it was checked.
     */
    public boolean e() {
        return status == EVAL;
    }

    /**
     * True when the expiration date had passed at check time, whatever the type.
     */
    public boolean x() {
        return status == EXPIRED;
    }

    /**
     * True for both a paid and an unexpired evaluation license; expired or unmatched ones give
     * false.
     */
    public final boolean iv() {
        return status == VALID || status == EVAL;
    }

    /**
     * Like p() and n(), returns "" when the property is absent, never null.
     */
    public final String t() {
        return properties.getProperty("type", "");
    }

    /**
     * Null unless determineStatus matched the key and parsed a non-empty expiration_dt.
     */
    public final Date ed() {
        return (Date) properties.get("expDtObj");
    }

    public final String p() {
        return properties.getProperty("product", "");
    }

    /**
     * Returns the first digit after a lowercase "v" in the product; only one digit is read, so
     * "Reader v12" gives 1, "Reader v3" gives 3, and no match gives 0.
     */
    public int o() {
        String product = properties.getProperty("product", "");
        Matcher versionMatcher = Pattern.compile("v(\\d)").matcher(product);
        if (versionMatcher.find()) {
            return Integer.parseInt(versionMatcher.group(1));
        } else {
            return 0;
        }
    }

    public final String n() {
        return properties.getProperty("name", "");
    }

    /**
     * Missing fields count as empty strings. The digest depends on field order and padding, so
     * changing either changes the value every existing key was compared against.
     */
    public static final String computeDigest(Properties p) {
        String name = p.getProperty("name", "");
        String type = p.getProperty("type", "");
        String product = p.getProperty("product", "");
        String orderNumber = p.getProperty("order_number", "");
        String expDt = p.getProperty("expiration_dt", "");

        // Each field is left-padded with spaces to the longest one so all five can be read at the
        // same index below.
        int maxlen = Math.max(orderNumber.length(), Math.max(name.length(), Math.max(expDt.length(),
                Math.max(type.length(), product.length()))));
        name = padLeft(maxlen, name);
        type = padLeft(maxlen, type);
        product = padLeft(maxlen, product);
        orderNumber = padLeft(maxlen, orderNumber);
        expDt = padLeft(maxlen, expDt);

        // A null digester is reported as IllegalStateException instead of digesting nothing, as no
        // key could be checked without MD5.
        MessageDigest d = MiscUtilities.createMD5Digester();
        if (d == null) {
            throw new IllegalStateException(
                    "Cannot verify license file -- MD5 MessageDigest implementation not available.");
        }

        // Interleaves one char from each field per position, keeping only its low 8 bits. With
        // name "AB" and type "T" (others empty), maxlen is 2 and the bytes fed are A and four
        // spaces, then B, T and three spaces.
        for (int i = 0; i < maxlen; i++) {
            d.update((byte) name.charAt(i));
            d.update((byte) type.charAt(i));
            d.update((byte) product.charAt(i));
            d.update((byte) orderNumber.charAt(i));
            d.update((byte) expDt.charAt(i));
        }

        // Hex text of the 16-byte digest; determineStatus compares it to the key with equals, so
        // case and length must match exactly.
        return MiscUtilities.toHex(d.digest());
    }

    /**
     * Copies the map into a Properties built by an instance initializer; entries whose values are
     * not strings read as absent through getProperty, so they digest as empty fields.
     */
    public static final String createFromMap(final Map map) {
        return computeDigest(new Properties() {
            {
                putAll(map);
            }
        });
    }

    /**
     * Besides returning a status, stores the parsed expiration Date in p under "expDtObj". A wrong
     * digest returns IN_USE before any date is read.
     */
    public static final int determineStatus(Properties p) throws IllegalStateException {
        String key = p.getProperty("key");
        if (key == null) {
            throw new IllegalStateException("No key found in license file.");
        }
        if (!key.equals(computeDigest(p))) {
            return IN_USE;
        }
        int retval = VALID;
        String exp = p.getProperty("expiration_dt", "");
        String type = p.getProperty("type", "");
        // With a date: a date before now gives EXPIRED whatever the type, an unexpired
        // "Evaluation" gives EVAL, and anything else stays VALID.
        if (exp != null && exp.length() > 0) {
            try {
                Date d = PDFDateParser.parseDateString(exp);
                // Stored before the date comparison, so ed() returns the date for expired licenses
                // too.
                p.put("expDtObj", d);
                if (d.before(new Date())) {
                    retval = EXPIRED;
                } else if (type.equals("Evaluation")) {
                    retval = EVAL;
                }
            } catch (Throwable th) {
                throw new IllegalStateException("Error parsing expiration date in license file [" + exp + "]");
            }
        } else if (blockedKeys.contains(key)) {
            retval = IN_USE;
        } else if (type.equals("Evaluation")) {
            retval = IN_USE;
        }
        return retval;
    }

    /**
     * Only pads: a string as long as or longer than length comes back unchanged, and padLeft(5,
     * "ab") gives three spaces then "ab".
     */
    private static final String padLeft(int length, String s) {
        StringBuffer sb = new StringBuffer(length);
        for (int i = length - s.length(); i > 0; i--) {
            sb.append(' ');
        }
        sb.append(s);
        return sb.toString();
    }

    /**
     * Null stays null. An empty string becomes one random char with a code from 33 to 125.
     * Otherwise one char per six of the original length, at least one, is inserted: 14 chars gain
     * 2, 5 chars gain 1. Positions come from nextInt(current length), so a char is never appended
     * after the last one.
     */
    public static String insertNoise(String m) {
        if (m == null) {
            return null;
        }
        if (m.length() == 0) {
            return Character.toString((char) (random.nextInt(93) + 33));
        }
        int c = Math.max(1, m.length() / 6);
        StringBuffer sb = new StringBuffer(m);
        // c counts down, so exactly c chars are inserted and sb grows by one on each pass.
        while (c-- > 0) {
            sb.insert(random.nextInt(sb.length()), (char) (random.nextInt(93) + 33));
        }
        return sb.toString();
    }

    /*
     * Keys that are rejected when the license has no expiration date.
     */
    private static final Set blockedKeys = new HashSet();

    static {
        // Entries are matched with equals against the whole key string, so each must be exactly
        // the text found in a license file's key property.
        blockedKeys.add("21059533947c25bbf93417625ad8386d");
        blockedKeys.add("1f31878d45a3ccb10135a0eadb5830ed");
        blockedKeys.add("347e90ca926f29b50ab89a619a17f667");
        blockedKeys.add("dc8080f56c0ee2e1080e9a109f54baab");
        blockedKeys.add("5b198cb115b6a17f3f43ce0a8c371c1f");
        blockedKeys.add("71daccf6b7e6f262feba8f3e8759e1fd");
        blockedKeys.add("1e8f6238d240682a00c8254a8d0cf959");
        blockedKeys.add("6b1d48f1bb6d7ae997b5c311af75b9df");
        blockedKeys.add("f7ed2efd04a5210bb93c44188840f566");
        blockedKeys.add("d93cb69b06fe1e85e0097d2dfb856ece");
        blockedKeys.add("254645abcb0fc1c1985e226a60db342e");
        blockedKeys.add("8b3f089be8759e9b69291783a814a313");
        blockedKeys.add("41be92db185b9e9f84994750ef37d3a8");
        blockedKeys.add("c8f9461ba2d07f23cace6605213fb06d");
        blockedKeys.add("a6b475f8f17afa59c8c82e52911fc2c9");
        blockedKeys.add("33465f7c627d713d08c72547051aa0b4");
        blockedKeys.add("8b15443e1b9e0a106fc9b6a52319afde");
        blockedKeys.add("f22cb2949d3180d5ef86e3e108353d16");
        blockedKeys.add("a490d39af9f70d5a251461ce57bf21ce");
        blockedKeys.add("54028cb0526527b95b911602d3d2fd10");
        blockedKeys.add("03d7a19de68896200c838124e51acac8");
        blockedKeys.add("a9eca64d431986152fc751a0e0d77e75");
        blockedKeys.add("b770b7d11bf4a737cd7e868b1b48603b");
        blockedKeys.add("7bcafa247a8c0045d76b19dcc5ead94b");
        blockedKeys.add("85a133519422c12b0489ff1b121e76fd");
        blockedKeys.add("b6719bf2097b7fcd2c42e78fef8f69c7");
        blockedKeys.add("253c3976ffc026431c92cf1c326c435f");
        blockedKeys.add("c998ed42f0e4fba132be61b2dbbf627d");
        blockedKeys.add("8d505b0bb40d6310e25aede64fcd4bef");
        blockedKeys.add("1852dc316cb395f9ec2e0d90e8639890");
        blockedKeys.add("77eed180c6255f2816eeeea71a849bdd");
        blockedKeys.add("288496b8ebf06dc2d17d4e140f2e7f74");
        blockedKeys.add("40502b878cd7fcb8827f6ac9d00882d7");
        blockedKeys.add("227448b4c6aeda512e8e9655a7c6857b");
        blockedKeys.add("73ac317234e0bcde875e8b0fb5834af1");
        blockedKeys.add("982e36022e7e6f928dfab127ac240d13");
        blockedKeys.add("4c57426dcb88a79a8310bf379e2751f2");
        blockedKeys.add("8c1a2f1a0c251f262ff9d6f4cf415ec5");
        blockedKeys.add("9e81cadd8764b203c3c7f23829814eb3");
        blockedKeys.add("ff1deaa32902b2cf10cf033305e9d941");
        blockedKeys.add("f20e61b12b64deb37bd88eab7daa20db");
        blockedKeys.add("f20e61b12b64deb37bd88eab7daa20db");
        blockedKeys.add("b505350399ac538f5c0a9d61ded5b3a2");
        blockedKeys.add("107b9e0cca2910167e7b60b87e092cef");
        blockedKeys.add("33de8c15c78383c708ed6903b3ba76a6");
        blockedKeys.add("bee99cdac4bd0fc4c9889b28620927b2");
        blockedKeys.add("6eb669e4f9b5b6ed4aefbab9049fe2fd");
        blockedKeys.add("9400b0e80c33d5a58141fac6aedc8be7");
        blockedKeys.add("df59406daff8aef1e4d10a14185b8cb4");
        blockedKeys.add("35132cc9f39872a3f4d1cd33201b5257");
        blockedKeys.add("b1e14224109e36bf0e43debaf37638fc");
        blockedKeys.add("c6d27ef788c47eeaa0f18bee90f0786a");
        blockedKeys.add("913690502877f7df92ed60c7a05f8193");
        blockedKeys.add("919221973b70de7ad6a63adac34ae6a8");
        blockedKeys.add("f017770be26c7570a616fcaed1134ead");
        blockedKeys.add("1f9d7b4f3748ff5f5e648e05ceac9b50");
        blockedKeys.add("3dd53233a535c45d604a6c682755af70");
        blockedKeys.add("52b74d616f4bf51ab9b098edc63edf01");
        blockedKeys.add("3e68bc4582a7b39d1e49ee61a9db6807");
        blockedKeys.add("f5fc8208e62fc96151b9d524d2295fe9");
        blockedKeys.add("dc598c668bfd46e3769945bd2ab7f7d2");
        blockedKeys.add("31783133dc52483654588abff5faa84b");
        blockedKeys.add("93f9e20d0019dd630fbebfedabd04558");
        blockedKeys.add("e489b228a241495f48d204da01de0d44");
        blockedKeys.add("435515eea9f6f2086eec2dbc98490998");
        blockedKeys.add("988673d82c842add642cdd52acf05840");
        blockedKeys.add("82ee0aacb1afcce7450f8a1b8ca0980c");
        blockedKeys.add("7303b43d1a214b227796ca052e00962d");
        blockedKeys.add("f27d5fb90a03df2a487a2e710f12fd86");
        blockedKeys.add("e8fd6f5cdb733fec0af0d061426886dc");
        blockedKeys.add("84f285411b06538ea6451acaf38d3d69");
        blockedKeys.add("225de1863267980a1bd7bf9f692aa19d");
        blockedKeys.add("7becf1244feaef20b1fb86376d3d00c9");
        blockedKeys.add("412d45d5dc68215719ff3c5dfcfd7986");
        blockedKeys.add("ae4306ceed9ab7f3d64ca11c071872a2");
        blockedKeys.add("a75e9d3748662f71614a12d3f7f9dc75");
        blockedKeys.add("356d17d577997c7b11eaf79a300b3370");
        blockedKeys.add("5f6c1d89784c6abfee6e1ab0aff6fc62");
        blockedKeys.add("d57b8ad480e830336aa5631e288193e2");
        blockedKeys.add("290322ca28b41db9d72c3b8756a0cc8d");
        blockedKeys.add("95b6f12a5c2aaf28da33a777e1eff32c");
        blockedKeys.add("435a7a46c989288f882a4595f13f489d");
        blockedKeys.add("4c4f2f25b9c5bcfd6d566094397ae53a");
        blockedKeys.add("2670860fa9ca0284ddba611f8c6379cb");
        blockedKeys.add("f9edc90a1dfc2c16fac2675fe53eb9ed");
        blockedKeys.add("60507f054ea9940327600499db25fc6d");
        blockedKeys.add("57fc6d927230475d714b3646358f155f");
        blockedKeys.add("6442b0519fdcc8af24ea1d68fba22c96");
        blockedKeys.add("5b0cffef71dfef88a95a9813fd6f5cc4");
        blockedKeys.add("7b0f53b59a0b845d49fbd672b43c30d9");
        blockedKeys.add("4501e295bc998eb6ceaa46e03baccc15");
        blockedKeys.add("c3308d99ad8a6e6abf7496284bc4b912");
        blockedKeys.add("4c066bf67c08a4f6e62f2a04a1373ecc");
        blockedKeys.add("92128273a551285fa30f4d8198b3794c");
        blockedKeys.add("730e6c4f42ae54461cc88a4f37b39cd4");
        blockedKeys.add("8188729538462bdb59210c2c4161f133");
        blockedKeys.add("b718286be98b5ffdc56ddaef63e6b516");
        blockedKeys.add("d99adcdc8da258fc616d3cf9f47f83ed");
        blockedKeys.add("617ce8449fb81eb02cbb4c6b437d9238");
        blockedKeys.add("e855b3a1af74aac121506dea6ece278e");
        blockedKeys.add("9fd7da4af23372d0a04a4f7b71f23034");
        blockedKeys.add("cc4129f779fdc0ca93617263f42759c2");
        blockedKeys.add("e4cc6d3e320a98af71ad7adca2eff7c0");
        blockedKeys.add("d4a9866b6c5add0a5dee542617f1f052");
        blockedKeys.add("77df09899cf3e41f512f58e5ed2e9bb3");
        blockedKeys.add("34c654f7630bc51482ec645ac040e4d5");
        blockedKeys.add("3fc3e754695c36ac313c2022b4c053c7");
        blockedKeys.add("b95506bcf39d3f150a23836c409da147");
        blockedKeys.add("7cb72926e28a0d303f4c487fbc541d6b");
        blockedKeys.add("0c203abcbbb3f0218f55411bd252c141");
        blockedKeys.add("5e31c71943f3ff657ae008776f542cde");
        blockedKeys.add("c56b923144357a2f8aeca1fbd0723a64");
        blockedKeys.add("c6b5e3eb2cd3abc61e47063e0d9e4f97");
        blockedKeys.add("69a29ef4b637878c00ae776bb6a1fd8a");
        blockedKeys.add("9f71fa9afa1b95a14c24cd273620a488");
        blockedKeys.add("179950bea2524821e25c02c3c3c70d7a");
        blockedKeys.add("631962eff9c17c354166efe4b96af169");
        blockedKeys.add("f81bead0feb6dc78bfb93d1407f78f43");
        blockedKeys.add("fd74784842acf075122417b29620dcb7");
        blockedKeys.add("d4e127b4cb6e1e6777358e6b3049fb95");
        blockedKeys.add("f684ebf89f8768924568d1a9ece686a8");
        blockedKeys.add("cc66cbdefe896370183db9d3658c0bec");
        blockedKeys.add("8dffdea35109fda3acc86bcbd90ebee4");
        blockedKeys.add("623251f1b4571dbf1a0efe7266a50b9e");
        blockedKeys.add("14d62164835795d613d503c80e637912");
        blockedKeys.add("412e74b6167cfb4a5ea9c454f1d7cf1e");

        blockedKeys.add("b79a3f58e1bef631be95e112af9bd7ce");
        blockedKeys.add("09fb47bfbf901af4f7473589efa577c7");
        blockedKeys.add("a6c0a7921b1d1cda18c24b127d44b312");
        blockedKeys.add("0b0e776a8520b6aed7d9bd4c859e8be8");

        blockedKeys.add("e493a642b246a9801b923e4aa0fafff8");
        blockedKeys.add("692ca1d3bddb696f383d5bb6cfe3d07d");
        blockedKeys.add("a50ecfa0cee211732ef28fcfddc095b5");
        blockedKeys.add("364845a9a93fcd0fd02488ff87015342");

        blockedKeys.add("1bfa7063c5479ac27d51f42d5c896ef9");
        blockedKeys.add("50dfd7b5f01f889654340ca61d4d7ae3");
        blockedKeys.add("1bfa7063c5479ac27d51f42d5c896ef9");
        blockedKeys.add("d12a6df49a7a624e462f092c5967e5cb");

        blockedKeys.add("4293992cea7f585715760f977bc2d3e2");
        blockedKeys.add("137dab6ad6f3225708ce5888e915e890");
        blockedKeys.add("6655e6bb68fd876332a267671dbd44d4");
        blockedKeys.add("6046fa849512a3500c5d463f35167444");

        blockedKeys.add("cc1283116cd3c9724ca27230e1670464");
        blockedKeys.add("80a66c2e0da9e279a19742629f2f2545");
        blockedKeys.add("cec64da33bc144cab8d28a35af2d1a28");
        blockedKeys.add("c9bef13a0da8d174a7d11358c4f55a5e");

        blockedKeys.add("5feef8c0f0f25208ccb673b3ecde1257");
        blockedKeys.add("f69f69b0b954638d370deda746d3db0c");
        blockedKeys.add("c981f483c5f343e567d8c9d3821d3924");
        blockedKeys.add("24fe81905756ad18a3b526e51dca3b42");
        blockedKeys.add("ccc73bfd78facee0b7b4e013ec18d7d9");
        blockedKeys.add("69a20320964432127e76c727018257ee");
        blockedKeys.add("03916ae9f37e8d628d7e318d7bf92a87");
        blockedKeys.add("f87b788b1483c1bde69911f7dd8864c1");
        blockedKeys.add("c8107043d7ef45e95f46b2dc6b8bf15b");

        blockedKeys.add("c0ba96957b857c8c808f019f0ecb1db0");
        blockedKeys.add("8bccd89ac88b4938060108be66dec6ee");
        blockedKeys.add("528c4ea67456ccf70bd482b7116ff76d");
        blockedKeys.add("5f51015f1066a7a709ff19faf1af16e9");
        blockedKeys.add("4dfa313dfb8f746b5d154dfa4abf080c");
        blockedKeys.add("088049b78d4ea22c7d1e833427d2f160");
        blockedKeys.add("c25eff91d6bae7d3b8311519795d776b");
        blockedKeys.add("0f817d7cd61c90e83304e169b468fd0f");
        blockedKeys.add("ca989052c1a5f8d7c10e94cdbb2ec532");

        blockedKeys.add("0411db56b8f96e2989dba88fa58d9e08");
        blockedKeys.add("29676ba9668f35228d68428c1d0639d1");
        blockedKeys.add("ef4a07648d03fe3f70f21e5ff22a3b77");
        blockedKeys.add("37afe6fa145a17dfdcdf831ce41db9dc");
        blockedKeys.add("d553e159a4ad79f804df02a2006c4511");
        blockedKeys.add("6ea74f7f9e9039c4df4b05dedd06dbc8");
        blockedKeys.add("9f462c3c150705c01b0cf91c0d381a3e");
        blockedKeys.add("4c3eb1033cdb366a1f6a5650a8285f50");
        blockedKeys.add("ca455b0a57597625b9427844fcf980d6");

        blockedKeys.add("f22cb2949d3180d5ef86e3e108353d16");
        blockedKeys.add("a490d39af9f70d5a251461ce57bf21ce");
        blockedKeys.add("54028cb0526527b95b911602d3d2fd10");
        blockedKeys.add("03d7a19de68896200c838124e51acac8");
        blockedKeys.add("a9eca64d431986152fc751a0e0d77e75");
        blockedKeys.add("4dc7c1b3b7ba6132dbf6c3384f22d170");
        blockedKeys.add("abd0f8ad6e951055a37d4cee45bb204d");
        blockedKeys.add("9e81cadd8764b203c3c7f23829814eb3");
        blockedKeys.add("ff1deaa32902b2cf10cf033305e9d941");
        blockedKeys.add("f20e61b12b64deb37bd88eab7daa20db");
        blockedKeys.add("bbf603fb6fa054092a4fbe2abf4aa6c8");

        blockedKeys.add("132f87ba93cc3de7a9eb94fc4b735925");
        blockedKeys.add("692376e659ebc091d78465f6b3aa00c8");
        blockedKeys.add("8e63f34e3cbbdc3559920df3f0736d1c");
        // The set is consulted only after the digest matched and only when expiration_dt is empty,
        // so listing a key here does not affect a dated license.
        blockedKeys.add("2de7d0599e492e48d29d909975221ad4");

    }
}
