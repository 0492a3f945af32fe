import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Build aid, run by android-prep.sh: copies framework classes from android-all into a class folder that stands
 * before android-all on the compile class path, less the hidden (@hide) methods named. The code was written
 * against the public SDK: there, Context has no getUserId(), so `mContext.getUserId()` means the project's own
 * extension function, while android-all's hidden Context.getUserId() (the OS user, always 0) would win over it.
 * Robolectric still runs the real framework classes from android-all.
 *
 *   java -cp asm.jar HideFrameworkMethods.java android-all.jar outDir class#methodDescriptor ...
 *   e.g. android/content/Context#getUserId()I
 */
public class HideFrameworkMethods {
    public static void main(String[] args) throws Exception {
        try (ZipFile jar = new ZipFile(args[0])) {
            for (int i = 2; i < args.length; i++) {
                String cls = args[i].substring(0, args[i].indexOf('#'));
                String method = args[i].substring(args[i].indexOf('#') + 1);
                ClassReader reader;
                try (InputStream in = jar.getInputStream(jar.getEntry(cls + ".class"))) {
                    reader = new ClassReader(in);
                }
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                        return method.equals(name + desc) ? null : super.visitMethod(access, name, desc, sig, exc);
                    }
                }, 0);
                Path out = Path.of(args[1], cls + ".class");
                Files.createDirectories(out.getParent());
                Files.write(out, writer.toByteArray());
            }
        }
    }
}
