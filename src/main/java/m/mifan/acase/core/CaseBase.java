package m.mifan.acase.core;

import com.obtafen.coreManager.Chip;

/**
 * The chip family a {@link Case} drives. Kept in Java so both Kotlin callers ({@code case.chip})
 * and Java/Kotlin callers of {@code getChip()} reach the same getter.
 */
public abstract class CaseBase {

    private final Chip chip;

    protected CaseBase(Chip chip) {
        this.chip = chip;
    }

    /** The family of this case; {@link Chip#None} when no compat camera is attached. */
    public final Chip getChip() {
        return chip;
    }
}
