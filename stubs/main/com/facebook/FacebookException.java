package com.facebook;

/**
 * Stand-in for Facebook's error type (sign-in).
 */
public class FacebookException extends RuntimeException
{
}
