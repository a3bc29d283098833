/* Stand-in for the host: finds a bean of the one application context by its type. */
package com.hp.systinet.spring;

import com.systinet.context.ApplicationContextHelper;

public class BeanFactoryHelper {
    public static Object getBean(Class<?> type) {
        return ApplicationContextHelper.getApplicationContext().getBean(type);
    }
}
