<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: NAME_vplan_cadence.csv, the verification plan: a row per field (a register without fields: per register) with the sequences that check it -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="concat('Section,Register,Field,Address,Bits,Access,Reset,Description,Sequences', $nl)"/>
    <xsl:for-each select="//reg/(if (field) then field else .)">
      <xsl:variable name="r" select="ancestor-or-self::reg[1]"/>
      <xsl:value-of select="concat(string-join(for $c in (string-join(arv:path($r), '.'), $r/@name, if (self::field) then @name else '', $r/@address,
                            if (self::field) then concat(@msb, ':', @lsb) else concat(xs:integer(@width) - 1, ':0'),
                            (@sw_access, @reg_sw, 'rw')[1], @reset, normalize-space(string-join(doc/text(), ' ')), 'arv_reset_seq arv_write_read_seq')
                            return if (matches($c, '[,&quot;]')) then concat('&quot;', replace($c, '&quot;', '&quot;&quot;'), '&quot;') else $c, ','), $nl)"/>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
