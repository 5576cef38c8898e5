// Jetifies libraries built on the Android support library for this AndroidX app, as its Gradle build does with
// android.enableJetifier (Jetifier's own processor). Run by pom.xml: java -cp JETIFIER Jetify.java IN OUT [IN OUT...]
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        // the default config (support library -> AndroidX), forward, falling back when a type isn't in the map
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform(files, true);
    }
}
