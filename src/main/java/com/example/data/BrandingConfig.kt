/*
 * Holds the app's branding and server-driven content as Compose observable state, so composables
 * that read these properties recompose when they change. initialize first fills the state from a
 * bundled asset, may switch the endpoint to one declared in string resources, and then starts an
 * asynchronous fetch. fetchRemoteConfig downloads the remote JSON with OkHttp and passes the body
 * to parseJson on the main thread, where the same parser that read the asset overwrites the
 * fields. All setters are private, so parseJson and the URL logic are the only writers.
 */
package com.example.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Objeto Singleton que carrega o JSON remoto globalmente através da internet,
 * mantendo fallback transparente para um dados.json local na pasta assets.
 */
object BrandingConfig {
    /**
     * Reassigned on every successful parse, so a payload without a non-blank "url_logo" clears a
     * logo set earlier.
     */
    var urlLogo by mutableStateOf<String?>(null)
        private set

    /**
     * Unlike the logo, it is reassigned only when the JSON carries a non-blank value, so a missing
     * key keeps the previous color.
     */
    var corPrimaria by mutableStateOf<Color?>(null)
        private set

    var corSegundaria by mutableStateOf<Color?>(null)
        private set

    var nomeMarca by mutableStateOf<String?>(null)
        private set

    var dnsServers by mutableStateOf<List<String>>(emptyList())
        private set

    var urlFundo by mutableStateOf<String?>(null)
        private set

    /**
     * Reassigned on every successful parse, so a payload without "mensagens" empties the list.
     */
    var mensagens by mutableStateOf<List<AppMessage>>(emptyList())
        private set

    var atualizacaoApp by mutableStateOf<AppUpdate?>(null)
        private set

    var versaoPainel by mutableStateOf<String?>(null)
        private set

    // O link dinâmico onde estão armazenados os dados globais
    var activeConfigUrl by mutableStateOf("https://config.example/api.php")
        private set

    /**
     * The asset parse runs synchronously on the calling thread, while the network result arrives
     * later on the main looper, so a successful fetch overwrites asset values for any keys both
     * define.
     */
    fun initialize(context: Context) {
        // 1. Carrega o fallback padrão local primeiro do arquivo dados.json nos assets
        try {
            val localJson = loadJsonFromAsset(context, "dados.json")
            if (localJson != null) {
                parseJson(localJson)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 2. Tenta ler um link customizado no arquivo de strings.xml (remote_config_url)
        val customUrl = try {
            // getIdentifier looks the resource up by name at runtime and returns 0 when no such
            // string exists, so builds can omit it without a compile error.
            val resId = context.resources.getIdentifier("remote_config_url", "string", context.packageName)
            if (resId != 0) context.getString(resId) else null
        } catch (e: Exception) {
            null
        }

        // A blank resource value is ignored and the default endpoint stays in place.
        if (!customUrl.isNullOrBlank()) {
            activeConfigUrl = customUrl
        }

        // 3. Dispara a requisição remota em background automaticamente
        fetchRemoteConfig(activeConfigUrl)
    }

    /**
     * Realiza o download do JSON global dos dados editáveis e mensagens, aplicando o username
     * se fornecido.
     */
    fun fetchRemoteConfig(customUrl: String? = null, username: String? = null, onComplete: (() -> Unit)? = null) {
        try {
            // A non-blank customUrl also becomes activeConfigUrl, so later calls made without an
            // argument reuse it.
            val targetUrl = if (!customUrl.isNullOrBlank()) {
                activeConfigUrl = customUrl
                customUrl
            } else {
                activeConfigUrl
            }

            // Acopla o username à URL, se informado
            val finalUrl = if (!username.isNullOrBlank()) {
                if (targetUrl.contains("?")) {
                    "$targetUrl&username=${java.net.URLEncoder.encode(username, "UTF-8")}"
                } else {
                    "$targetUrl?username=${java.net.URLEncoder.encode(username, "UTF-8")}"
                }
            } else {
                targetUrl
            }

            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder()
                .url(finalUrl)
                .build()

            // enqueue runs the call on OkHttp worker threads, so this method returns at once and
            // both callbacks run off the main thread.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    // Garante que o callback onComplete é executado no thread principal da UI
                    Handler(Looper.getMainLooper()).post { onComplete?.invoke() }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        response.use {
                            if (response.isSuccessful) {
                                val bodyString = response.body?.string()
                                if (!bodyString.isNullOrBlank()) {
                                    // The work is posted to the main looper so that the Compose
                                    // state writes and onComplete happen on the UI thread, with
                                    // onComplete running after parseJson.
                                    Handler(Looper.getMainLooper()).post {
                                        parseJson(bodyString)
                                        onComplete?.invoke()
                                    }
                                } else {
                                    // Each branch, including empty bodies, HTTP errors and
                                    // exceptions, posts onComplete, so a caller waiting on it is
                                    // always released.
                                    Handler(Looper.getMainLooper()).post { onComplete?.invoke() }
                                }
                            } else {
                                Handler(Looper.getMainLooper()).post { onComplete?.invoke() }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Handler(Looper.getMainLooper()).post { onComplete?.invoke() }
                    }
                }
            })
        } catch (e: Exception) {
            // Reached when building the request throws synchronously, for example on a malformed
            // URL. In that case onComplete runs on the calling thread and is not posted.
            e.printStackTrace()
            onComplete?.invoke()
        }
    }

    /**
     * Carrega o arquivo dados.json local da pasta assets.
     */
    fun loadJsonFromAsset(context: Context, fileName: String): String? {
        // Any failure, such as a missing asset, yields null, and initialize then skips parsing.
        return try {
            val inputStream = context.assets.open(fileName)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Faz o parser do JSON no formato descrito, extraindo todas as chaves previstas.
     */
    fun parseJson(jsonStr: String) {
        try {
            // A malformed string throws here and leaves every field unchanged. A later failure
            // keeps the fields that were assigned before it.
            val jsonObject = JSONObject(jsonStr)
            
            urlLogo = jsonObject.optString("url_logo").takeIf { it.isNotBlank() }
            
            // Extrai a URL da imagem de fundo procurando pelas chaves comuns
            urlFundo = jsonObject.optString("url_fundo").takeIf { it.isNotBlank() }
                ?: jsonObject.optString("imagem_fundo").takeIf { it.isNotBlank() }
                ?: jsonObject.optString("background_image").takeIf { it.isNotBlank() }
            
            nomeMarca = jsonObject.optString("Nome_marca").takeIf { it.isNotBlank() }
            
            val primaryHex = jsonObject.optString("cor_primaria").takeIf { it.isNotBlank() }
            if (primaryHex != null) {
                // parseHexColor can still return null, which clears a color set earlier.
                corPrimaria = parseHexColor(primaryHex)
            }
            
            // Either spelling of the key is accepted, and "cor_segundaria" is preferred.
            val secondaryHex = jsonObject.optString("cor_segundaria").takeIf { it.isNotBlank() } 
                ?: jsonObject.optString("cor_seguntaria").takeIf { it.isNotBlank() }
            if (secondaryHex != null) {
                corSegundaria = parseHexColor(secondaryHex)
            }

            // Parse dos servidores DNS separados por vírgula ou ponto e vírgula
            val dnsString = jsonObject.optString("Dns_servers").takeIf { it.isNotBlank() }
            if (dnsString != null) {
                // Splits on commas or semicolons and drops empty pieces, so "a, b;;c," gives ["a",
                // "b", "c"].
                dnsServers = dnsString.split(Regex("[,;]"))
                    .map { it.trim() }
                    .filter { it.isNotBlank() }
            }

            // Parse das mensagens
            val msgArray: JSONArray? = jsonObject.optJSONArray("mensagens")
            val parsedMsgs = mutableListOf<AppMessage>()
            if (msgArray != null) {
                for (i in 0 until msgArray.length()) {
                    // Entries that are not objects are skipped but still use up an index, so a
                    // third element without "id" gets "msg_2".
                    val mObj = msgArray.optJSONObject(i)
                    if (mObj != null) {
                        val mId = mObj.optString("id", "msg_$i")
                        val mTitulo = mObj.optString("titulo", "Informativo")
                        val mConteudo = mObj.optString("conteudo", "")
                        val mData = mObj.optString("data_envio", "")
                        parsedMsgs.add(AppMessage(mId, mTitulo, mConteudo, mData))
                    }
                }
            }
            mensagens = parsedMsgs

            // Parse da atualização do Aplicativo
            val updateObj = jsonObject.optJSONObject("atualizacao_app")
            if (updateObj != null) {
                // Missing fields fall back to 0, empty strings and false instead of dropping the
                // update.
                val vCode = updateObj.optInt("nova_versao_code", 0)
                val vName = updateObj.optString("nova_versao_nome", "")
                val desc = updateObj.optString("descricao", "")
                val url = updateObj.optString("url_download", "")
                val isCritica = updateObj.optBoolean("critica", false)
                atualizacaoApp = AppUpdate(vCode, vName, desc, url, isCritica)
            } else {
                // A payload without an update object clears any update announced by an earlier
                // one.
                atualizacaoApp = null
            }

            // Extrai a versão do Painel do servidor, recorrendo ao nome da nova versão da atualização
            versaoPainel = jsonObject.optString("versao_app").takeIf { it.isNotBlank() }
                ?: jsonObject.optString("versao").takeIf { it.isNotBlank() }
                ?: jsonObject.optString("versao_nome").takeIf { it.isNotBlank() }
                ?: atualizacaoApp?.novaVersaoNome?.takeIf { it.isNotBlank() }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun parseHexColor(hex: String): Color? {
        try {
            val cleaned = hex.trim().replace("#", "")
            // Only six- or eight-digit forms are passed on. For example, "#FF0000" becomes
            // "FF0000" and parses, while "#FFF" has length 3 and returns null.
            if (cleaned.length == 6 || cleaned.length == 8) {
                return Color(android.graphics.Color.parseColor("#$cleaned"))
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
