/*
 * Starts a Spring Boot application, scanning and auto-configuring from this package downward.
 */
package com.leo.common;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class App {

    public static void main(String[] args) {
        // Command-line arguments reach Spring, where options like --key=value become configuration
        // properties.
        SpringApplication.run(App.class,args);
    }
}
