// Stand-in for the maker's factors library: the Alexa popularity rank of a domain.
package com.calnobex.factors.data;

import java.io.Serializable;

public record AlexaPopularityResult(int rank) implements Comparable<AlexaPopularityResult>, Serializable {
    @Override
    public int compareTo(AlexaPopularityResult other) {
        return Integer.compare(rank, other.rank);
    }
}
