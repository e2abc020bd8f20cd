import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the committed R.java's ids, for scripts/resources.sh (run as a single-file program).
 * public R.java DUMP: writes a values/public.xml that pins each committed id whose resource exists in the
 * resource table that "aapt dump resources" printed, and declares every committed id of type id.
 * check R.java GENERATED_R R.txt...: fails when aapt's R for the app gives a committed name another value,
 * or holds a resource that is neither in the committed R.java nor in a library's R.txt.
 */
public class ResourceIds {
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{");
    private static final Pattern FIELD = Pattern.compile("public static final int(?:\\[\\])? (\\w+)\\s*=\\s*(\\{[^}]*\\}|[^;]+);");

    public static void main(String[] args) throws Exception {
        Map<String, String> committed = fields(Path.of(args[1]));
        if (args[0].equals("public")) {
            writePublic(committed, Files.readString(Path.of(args[2])));
        } else {
            System.exit(check(committed, fields(Path.of(args[2])), args));
        }
    }

    /** "type/name" to its value, array values with their white space taken out. */
    static Map<String, String> fields(Path r) throws Exception {
        String text = Files.readString(r);
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher type = CLASS.matcher(text);
        int start = type.find() ? type.start() : text.length();
        while (start < text.length()) {
            String name = type.group(1);
            int bodyStart = type.end();
            int end = type.find() ? type.start() : text.length();
            Matcher field = FIELD.matcher(text.substring(bodyStart, end));
            while (field.find()) {
                fields.put(name + "/" + field.group(1), field.group(2).replaceAll("\\s", ""));
            }
            start = end;
        }
        return fields;
    }

    static void writePublic(Map<String, String> committed, String dump) {
        Map<String, String> realNames = new LinkedHashMap<>();
        Matcher m = Pattern.compile("resource 0x\\w+ com\\.zenmerix\\.cuiduoduo:(\\w+)/([^:\\s]+):").matcher(dump);
        while (m.find()) {
            realNames.put(m.group(1) + "/" + m.group(2).replace('.', '_'), m.group(2));
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        committed.forEach((key, id) -> {
            String type = key.substring(0, key.indexOf('/'));
            String name = key.substring(key.indexOf('/') + 1);
            if (type.equals("styleable")) {
                return;
            }
            if (type.equals("id")) {
                xml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            } else if (realNames.containsKey(key)) {
                name = realNames.get(key);
            } else {
                return;
            }
            xml.append("  <public type=\"").append(type).append("\" name=\"").append(name)
                    .append("\" id=\"").append(id).append("\"/>\n");
        });
        System.out.print(xml.append("</resources>\n"));
    }

    static int check(Map<String, String> committed, Map<String, String> generated, String[] args) throws Exception {
        TreeSet<String> libraries = new TreeSet<>();
        for (int i = 3; i < args.length; i++) {
            for (String line : Files.readAllLines(Path.of(args[i]))) {
                String[] words = line.split(" ");
                if (words.length > 2) {
                    libraries.add(words[1] + "/" + words[2]);
                }
            }
        }
        int faults = 0;
        for (Map.Entry<String, String> e : generated.entrySet()) {
            String had = committed.get(e.getKey());
            if (had == null ? !libraries.contains(e.getKey()) : !had.equals(e.getValue())) {
                System.err.println("R." + e.getKey().replace('/', '.') + " is " + e.getValue()
                        + (had == null ? ", not in the committed R.java" : ", the committed R.java says " + had));
                faults++;
            }
        }
        return faults == 0 ? 0 : 1;
    }
}
