/*
 * Maps component package file types to executor classes and caches one executor per component
 * descriptor. Callers register an executor class for a file extension with registerExecutor before
 * getExecutor is asked for a component of that type. getExecutor returns the cached executor, or
 * builds one by reflection from the extension of the last path segment of the component URI. Both
 * maps are static; getExecutor is synchronized but registerExecutor is not.
 */
package com.baidu.mapframework.component3.executor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.exception.ComLoadException;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class ComponentExecutorFactory {
    private final static String tag = ComponentExecutorFactory.class.getName();

    private final static HashMap<String, Class<? extends ComponentExecutor>> executorClasses
            = new HashMap<String, Class<? extends ComponentExecutor>>();

    private final static HashMap<ComDescriptor, ComponentExecutor> executors
			= new HashMap<ComDescriptor, ComponentExecutor>();

	public static synchronized @NotNull ComponentExecutor getExecutor(@NotNull Context context, @NotNull ComDescriptor component)
			throws ComLoadException {
        ComUtils.log(tag,"getComExecuter " + component.toString());

		ComponentExecutor executor = executors.get(component);

        if(executor == null){
			executor = createExecutor(context, component);
			executors.put(component, executor);
		} else {
			// 如果此组件插件uri出现变化，则需要重新构建executor
			if(!executor.getComponent().getComUri().equals(component.getComUri())){
				// Reached when the cached executor's descriptor equals the requested one but holds
				// a different URI; the new executor replaces the entry under the same key.
				executor = createExecutor(context, component);
				executors.put(component, executor);
			}
		}

		return executor;
    }

    private static @NotNull ComponentExecutor createExecutor(@NotNull Context context, @NotNull ComDescriptor component)
			throws ComLoadException {
        ComUtils.log(tag, "createComExecutor " + component.toString());

        // For a URI ending in /map.jar the last segment is map.jar; an empty or missing segment is
        // rejected below.
        String fileName = component.getComUri().getLastPathSegment();

        if(TextUtils.isEmpty(fileName)){
            throw new com.baidu.mapframework.component3.executor.exception.ExecutorException("createComExecutor 组件uri无组件包名称 " + component.getComUri().toString());
        }

        // 以文件扩展名作为组件类型
        String[] fileNameSplit = fileName.split("\\.");
        // A name with no dot, such as map, splits into one part and has no type; map. also gives
        // one part, because split drops trailing empty strings.
        if(fileNameSplit.length < 2){
            throw new com.baidu.mapframework.component3.executor.exception.ExecutorException("createComExecutor 组件包名称格式错误 " + fileName);
        }

        // The type is the text after the last dot, so a.b.jar gives jar.
        String type = fileNameSplit[fileNameSplit.length - 1];

        Class<? extends ComponentExecutor> clazz = executorClasses.get(type);

        if(clazz == null){
            throw new com.baidu.mapframework.component3.executor.exception.ExecutorException("createComExecutor 平台无处理此种组件类型插件 " + fileName);
        } else {
            try {
                // getConstructor finds only public constructors, and the parameter types must be
                // exactly (Context, ComDescriptor).
                Constructor<? extends ComponentExecutor> constructor
                        = clazz.getConstructor(Context.class, ComDescriptor.class);
                ComponentExecutor executor = constructor.newInstance(context, component);
                return executor;
            } catch (Throwable t){
                // Any reflection failure, including an exception thrown inside the executor's
                // constructor, is reported as ExecutorException without the cause attached.
                throw new com.baidu.mapframework.component3.executor.exception.ExecutorException("createComExecutor 反射构建executor失败 " + fileName);
            }
        }
    }

    /**
     * A later registration for the same type replaces the earlier class; executors already cached
     * are not rebuilt.
     */
    public static void registerExecutor(@NotNull String comType, @NotNull Class<? extends ComponentExecutor> executorClazz){
        try {
            executorClasses.put(comType, executorClazz);
        } catch (Throwable t){
            ComUtils.log(tag,"registerComExecutor 注册类型错误 " + comType + " " + executorClazz,t);
        }
    }
}
