package monitor;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;
import java.util.HashSet;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.LoaderClassPath;
import javassist.Modifier;

/**
 * 说明: 监控转换器
 **/
public class MonitorTransformer implements ClassFileTransformer {

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain, byte[] classfileBuffer) throws IllegalClassFormatException {
        try {
            String dottedName = className.replace("/", ".");
            //排除MonitorRecord类; JDK classes of the bootstrap and platform loaders cannot see the agent's classes
            if (dottedName.startsWith("monitor.") || loader == null || loader == ClassLoader.getPlatformClassLoader()) {
                return classfileBuffer;
            }
            ClassPool pool = ClassPool.getDefault();
            // Lets Javassist resolve the class through the loader that is defining it.
            pool.insertClassPath(new LoaderClassPath(loader));
            CtClass ctClass = pool.get(dottedName);
            //过滤所有方法
            HashSet<CtMethod> ctMethods = new HashSet<>();
            // getMethods also returns inherited public methods, and the set merges them with
            // declared ones. Overlapping entries collapse only when CtMethod equality treats them
            // as equal.
            for (CtMethod method : ctClass.getMethods()) {
                if(!method.hasAnnotation(Ignore.class)){
                    ctMethods.add(method);
                }
            }
            for (CtMethod declaredMethod : ctClass.getDeclaredMethods()) {
                if(!declaredMethod.hasAnnotation(Ignore.class)){
                    ctMethods.add(declaredMethod);
                }
            }
            for (CtMethod ctMethod : ctMethods) {
                // Only bodies this class holds: inherited methods are timed where they are declared,
                // and static ones have no this to pass.
                if (ctMethod.getDeclaringClass() != ctClass
                        || (ctMethod.getModifiers() & (Modifier.STATIC | Modifier.ABSTRACT | Modifier.NATIVE)) != 0) {
                    continue;
                }

                //在方法开始 记录 当前时间戳，用于后期 计算
                CtClass longClass = pool.get(long.class.getName());
                // The name is chosen to be unlikely to clash with the method's own locals.
                // insertAfter reads it, so it must be set before the body runs.
                ctMethod.addLocalVariable("__TimeStart", longClass);
                ctMethod.insertBefore("__TimeStart = java.lang.System.nanoTime();");
                //在方法尾部 添加统计代码
                ctMethod.insertAfter(String.format("monitor.MonitorRecord.add(this, \"%s\", __TimeStart);",  ctMethod.getLongName()));
            }
            return ctClass.toBytecode();

        } catch (Exception e) {
            // Any failure, such as a class missing from the pool, is printed and the class loads
            // with its bytes unchanged.
            e.printStackTrace(System.out);
        }
        return classfileBuffer;
    }

}
