// Stand-in for Mojang's DataFixerUpper: a codec that builds a value, here a block from its properties.
package com.mojang.serialization;

import java.util.function.Function;

public record MapCodec<A>(Function<?, A> constructor) {
}
