package unnamed;

/**
 * Immutable transition settings built through Builder; the default duration is 3000 ms.
 */
public class TransitionConfig {
    final int durationInMilliseconds;
    final int inAnimationResId;
    final int outAnimationResId;

    public static final TransitionConfig DEFAULT = new Builder()
            .setDuration(3000)
            .build();

    private TransitionConfig(Builder builder) {
        this.durationInMilliseconds = builder.durationInMilliseconds;
        this.inAnimationResId = builder.inAnimationResId;
        this.outAnimationResId = builder.outAnimationResId;
    }

    @Override
    public String toString() {
        return "Configuration{" +
                "durationInMilliseconds=" + durationInMilliseconds +
                ", inAnimationResId=" + inAnimationResId +
                ", outAnimationResId=" + outAnimationResId +
                '}';
    }

    public static class Builder {
        private int durationInMilliseconds = 3000;
        /**
         * 0 for the animation resource ids means none was set; Builder offers no setter for them.
         */
        private int inAnimationResId = 0;
        private int outAnimationResId = 0;

        public Builder setDuration(int durationInMilliseconds) {
            this.durationInMilliseconds = durationInMilliseconds;
            return this;
        }

        public TransitionConfig build() {
            return new TransitionConfig(this);
        }
    }

}
