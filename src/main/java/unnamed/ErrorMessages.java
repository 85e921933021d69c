package unnamed;

/**
 * Text shown to the user for a backend fault code.
 */
public class ErrorMessages {

    public static String getErrorMessage(String code) {
        if (code == null) return "No se pudo conectar con el servidor. Inténtalo de nuevo más tarde";
        switch (code) {
            case "1000": return "No se encontró el dato en el servidor";
            case "3003": return "El email o la contraseña no son correctos";
            case "3011": return "Debes especificar un correo electrónico y una contraseña";
            case "3020": return "No hay ninguna cuenta registrada con ese email";
            case "3033": return "Ya existe una cuenta con ese email";
            case "3040": return "El email no tiene un formato válido";
            default: return "No se pudo completar la operación (error " + code + ")";
        }
    }
}
