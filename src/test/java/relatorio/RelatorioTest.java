/*
 * Checks, format by format, that Relatorio's calls fill the compiled customer report and write a
 * readable file. compila compiles the report source once into a class-wide temporary folder and
 * keeps the path in the static relatorio field. Every test passes that path with a fresh parameter
 * map, opens the returned file the way its format needs, gathers its text and hands it to
 * confereTexto. The last test checks that database and report failures reach the caller as
 * exceptions.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.zip.ZipFile;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Calls each of Relatorio's calls against the Firebird server that scripts/firebird.sh starts and
 * seeds, which also sets FIREBIRD_URL, ISC_USER and ISC_PASSWORD.
 */
public class RelatorioTest
{
    private static final String URL = System.getenv("FIREBIRD_URL");
    private static final String USUARIO = System.getenv("ISC_USER");
    private static final String SENHA = System.getenv("ISC_PASSWORD");
    private static final String FONTE = "src/test/resources/clientes.jrxml";
    private static String relatorio;

    @BeforeAll
    public static void compila(@TempDir Path pasta) throws Exception
    {
        relatorio = pasta.resolve("clientes.jasper").toString();
        JasperCompileManager.compileReportToFile(FONTE, relatorio);
    }

    /**
     * Builds a new map on each call, so no test sees changes another test's call made to its map.
     */
    private static HashMap parametros()
    {
        HashMap parametros = new HashMap();
        parametros.put("TITULO", "Clientes de Recife");
        parametros.put("CIDADE", "Recife");
        return parametros;
    }

    // The title comes from a parameter; the names come from the rows that CIDADE selects.
    private static void confereTexto(String texto)
    {
        assertTrue(texto.contains("Clientes de Recife"), texto);
        assertTrue(texto.contains("Ana Souza"), texto);
        assertTrue(texto.contains("Bruno Lima"), texto);
        // Any report that ignored CIDADE would also list this name, so this check fails.
        assertFalse(texto.contains("Carla Dias"), texto);
    }

    private static String entradaDoZip(String arquivo, String entrada) throws Exception
    {
        try (ZipFile zip = new ZipFile(arquivo))
        {
            // DOCX and ODT files are zip packages whose text lives in XML entries, read here as
            // UTF-8.
            return new String(zip.getInputStream(zip.getEntry(entrada)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void imprimePDF() throws Exception
    {
        PdfReader leitor = new PdfReader(Relatorio.imprimePDF(URL, USUARIO, SENHA, relatorio, parametros()));
        // Only page 1 is read, so every expected name must land on the first page.
        confereTexto(new PdfTextExtractor(leitor).getTextFromPage(1));
        leitor.close();
    }

    @Test
    public void imprimeDoc() throws Exception
    {
        String arquivo = Relatorio.imprimeDoc(URL, USUARIO, SENHA, relatorio, parametros());
        confereTexto(entradaDoZip(arquivo, "word/document.xml"));
    }

    @Test
    public void imprimeExcel() throws Exception
    {
        String arquivo = Relatorio.imprimeExcel(URL, USUARIO, SENHA, relatorio, parametros());
        StringBuilder texto = new StringBuilder();
        try (FileInputStream entrada = new FileInputStream(arquivo))
        {
            // Only the first sheet is read, and getStringCellValue requires each of its cells to
            // hold text.
            for (Row linha : new HSSFWorkbook(entrada).getSheetAt(0))
            {
                for (Cell celula : linha)
                {
                    texto.append(celula.getStringCellValue()).append('\n');
                }
            }
        }
        confereTexto(texto.toString());
    }

    @Test
    public void imprimeRtf() throws Exception
    {
        String arquivo = Relatorio.imprimeRtf(URL, USUARIO, SENHA, relatorio, parametros());
        // ISO-8859-1 maps every byte to a character, so the raw RTF reads without decoding errors.
        String texto = Files.readString(Path.of(arquivo), StandardCharsets.ISO_8859_1);
        // Every RTF document opens with this header.
        assertTrue(texto.startsWith("{\\rtf"), texto);
        confereTexto(texto);
    }

    @Test
    public void imprimeOdt() throws Exception
    {
        String arquivo = Relatorio.imprimeOdt(URL, USUARIO, SENHA, relatorio, parametros());
        // An ODT package stores its media type as plain text in the mimetype entry.
        assertEquals("application/vnd.oasis.opendocument.text", entradaDoZip(arquivo, "mimetype"));
        confereTexto(entradaDoZip(arquivo, "content.xml"));
    }

    @Test
    public void falhasChegamAoChamador()
    {
        // Appending "x" makes the login fail, and the SQLException must reach the caller
        // unwrapped.
        assertThrows(SQLException.class, () -> Relatorio.imprimePDF(URL, USUARIO, SENHA + "x", relatorio, parametros()));
        // FONTE is the uncompiled .jrxml source, not a compiled report, so loading it must raise
        // JRException.
        assertThrows(JRException.class, () -> Relatorio.imprimePDF(URL, USUARIO, SENHA, FONTE, parametros()));
    }
}
