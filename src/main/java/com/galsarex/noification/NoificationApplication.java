/*
 * Starts the Spring Boot application whose component scanning picks up the in-memory message
 * controller in the sub-packages.
 */
package com.galsarex.noification;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类
 *
 */
@SpringBootApplication
public class NoificationApplication {

    public static void main(String[] args) {
        SpringApplication.run(NoificationApplication.class, args);
    }
}
