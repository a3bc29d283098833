/* Stand-in for the host: renders a push notification template for each recipient of a data object. */
package com.hp.systinet.pushnotification.api;

import com.hp.systinet.pushnotification.api.resolver.property.AbstractPropertyResolver;
import com.hp.systinet.pushnotification.api.resolver.recipient.MailRecipient;
import com.hp.systinet.pushnotification.api.resolver.recipient.RecipientResolver;
import com.hp.systinet.pushnotification.api.resolver.related.AbstractRelatedDataResolver;
import com.systinet.context.ApplicationContextHelper;

import freemarker.ext.beans.BeansWrapperBuilder;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.ApplicationContext;

public class MessageEngine {
    /**
     * Returns the rendered text for each recipient that an accepting recipient resolver names.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map<MailRecipient<?>, String> render(Object data, String templateText, Map<String, Object> runtimeProperties)
            throws IOException, TemplateException {
        ApplicationContext ctx = ApplicationContextHelper.getApplicationContext();
        Set<MailRecipient<?>> recipients = new LinkedHashSet<MailRecipient<?>>();
        for (RecipientResolver resolver : ctx.getBeansOfType(RecipientResolver.class).values()) {
            if (resolver.accept(data)) {
                recipients.addAll(resolver.resolveRecipients(data));
            }
        }
        Configuration cfg = new Configuration(Configuration.VERSION_2_3_34);
        cfg.setObjectWrapper(new BeansWrapperBuilder(Configuration.VERSION_2_3_34).build());
        Template template = new Template("message", new StringReader(templateText), cfg);
        Map<MailRecipient<?>, String> result = new LinkedHashMap<MailRecipient<?>, String>();
        for (MailRecipient<?> recipient : recipients) {
            MessageContext context = new MessageContext(data, recipient, runtimeProperties);
            Map<String, Object> model = new HashMap<String, Object>();
            model.put("data", data);
            model.put("recipient", recipient);
            List<Object> related = new ArrayList<Object>();
            for (AbstractRelatedDataResolver resolver : ctx.getBeansOfType(AbstractRelatedDataResolver.class).values()) {
                if (resolver.accept(data)) {
                    related.addAll(resolver.resolveRelatedData(context));
                }
            }
            model.put("relatedData", related);
            for (AbstractPropertyResolver resolver : ctx.getBeansOfType(AbstractPropertyResolver.class).values()) {
                if (resolver.accept(data)) {
                    putProperties(resolver, context, model);
                }
            }
            StringWriter out = new StringWriter();
            template.process(model, out);
            result.put(recipient, out.toString());
        }
        return result;
    }

    private static void putProperties(Object resolver, MessageContext context, Map<String, Object> model) throws TemplateModelException {
        for (Method method : resolver.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("getSc") && name.length() > 5 && method.getParameterCount() == 1
                    && method.getParameterTypes()[0] == MessageContext.class) {
                try {
                    model.put("sc" + name.substring(5), method.invoke(resolver, context));
                } catch (ReflectiveOperationException e) {
                    throw new TemplateModelException("Property resolver method " + name + " failed", e);
                }
            }
        }
    }
}
