// Stand-in for Mojang's DataFixerUpper: a data fixer type.
package com.mojang.datafixers.types;

public interface Type<A> {
}
