package com.ixvalio.system.bootstrap;

import com.ixvalio.system.container.spring.SpringServerContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * Loads a server container from a Spring XML. {@code ${name}} placeholders in the XML resolve from
 * the loader's properties, then system properties and the environment.
 */
public class ServerContainerLoader {

    private static final Logger log = LoggerFactory.getLogger(ServerContainerLoader.class);

    private final File baseDir;
    private final Properties properties;

    /**
     * @param baseDir the directory that relative XML file names resolve against; null for the
     *            working directory
     * @param properties values for the XML's placeholders; null for none
     */
    public ServerContainerLoader(File baseDir, Properties properties) {
        this.baseDir = baseDir;
        this.properties = properties != null ? properties : new Properties();
    }

    /**
     * Reads the XML and refreshes its context, so its beans can be looked up before
     * {@link ServerContainer#start()}. The XML is taken as a file when one exists at that path,
     * otherwise from the class path; a {@code classpath:} prefix forces the class path.
     *
     * @param classLoader the class loader of the container's beans; null for the default
     * @param xml the XML's file path or class path resource name
     * @throws FileNotFoundException when the XML is neither a file nor on the class path
     */
    public ServerContainer load(ClassLoader classLoader, String xml) throws Exception {
        File file = new File(xml);
        if (!file.isAbsolute() && baseDir != null) {
            file = new File(baseDir, xml);
        }
        Resource resource = file.isFile() && !xml.startsWith("classpath:") ? new FileSystemResource(file)
                : new ClassPathResource(xml.replaceFirst("^classpath:", ""), classLoader);
        if (!resource.exists()) {
            throw new FileNotFoundException("Server container XML not found as a file or on the class path: " + xml);
        }
        GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        if (classLoader != null) {
            context.setClassLoader(classLoader);
        }
        context.getEnvironment().getPropertySources().addFirst(new PropertiesPropertySource("loader", properties));
        PropertySourcesPlaceholderConfigurer placeholders = new PropertySourcesPlaceholderConfigurer();
        placeholders.setEnvironment(context.getEnvironment());
        context.addBeanFactoryPostProcessor(placeholders);
        context.load(resource);
        context.refresh();
        return new SpringServerContainer(context);
    }

    /**
     * Loads the XML named by the single argument, starts it, and runs until the JVM exits, which
     * shuts the container down.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: ServerContainerLoader <spring-xml>");
            System.exit(2);
        }
        ServerContainer server = new ServerContainerLoader(null, null)
                .load(Thread.currentThread().getContextClassLoader(), args[0]);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown, "container-shutdown"));
        try {
            server.start();
        } catch (Exception e) {
            log.error("Failed starting server container " + args[0], e);
            System.exit(1);
        }
        log.info("Server container started from {}", args[0]);
        Thread.currentThread().join();
    }
}
