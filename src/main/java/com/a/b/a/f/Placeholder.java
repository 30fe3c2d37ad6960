/*
 * Declares an empty class, visible only inside its package.
 */
package com.a.b.a.f;

class Placeholder {
}
